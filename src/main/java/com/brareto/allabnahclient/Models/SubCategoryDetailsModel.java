/*
 * Full details of one subcategory item as Gson reads them from SubCategoryDetailsResponse. Apart
 * from the boxed id and is_favorite and the images and colors lists, every field is a string,
 * including rates, minimum, weight and price, so numeric use needs parsing. colors holds
 * ColorModel options, each with its own price string.
 */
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
    /**
     * is_favorite is an Integer, not a Boolean, and is null when the key is missing from the
     * reply.
     */
    private Integer is_favorite;
    private String whatsapp;
    private String brick_number;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public ArrayList<String> getImages() { return images; }
    public String getRates() { return rates; }
    public String getMinimum() { return minimum; }
    public String getWord() { return word; }
    public String getWeight() { return weight; }
    public String getPrice() { return price; }
    public ArrayList<ColorModel> getColors() { return colors; }
    public Integer getIs_favorite() { return is_favorite; }
    public String getWhatsapp() { return whatsapp; }
    public String getBrick_number() { return brick_number; }
}
