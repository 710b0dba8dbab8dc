package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class SubCategoryDetailsModel {
    private Integer id;
    private String name;
    private String description;
    private String image;
    private ArrayList<String> images;
    private String rates;
    private String minimum;
    private String word;
    private String weight;
    private String price;
    private ArrayList<ColorModel> colors;
    private Integer is_favorite;
    private String whatsapp;
    private String brick_number;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public ArrayList<String> getImages() { return images; }
    public void setImages(ArrayList<String> images) { this.images = images; }
    public String getRates() { return rates; }
    public void setRates(String rates) { this.rates = rates; }
    public String getMinimum() { return minimum; }
    public void setMinimum(String minimum) { this.minimum = minimum; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public ArrayList<ColorModel> getColors() { return colors; }
    public void setColors(ArrayList<ColorModel> colors) { this.colors = colors; }
    public Integer getIs_favorite() { return is_favorite; }
    public void setIs_favorite(Integer is_favorite) { this.is_favorite = is_favorite; }
    public String getWhatsapp() { return whatsapp; }
    public void setWhatsapp(String whatsapp) { this.whatsapp = whatsapp; }
    public String getBrick_number() { return brick_number; }
    public void setBrick_number(String brick_number) { this.brick_number = brick_number; }
}
