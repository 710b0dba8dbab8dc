package com.brareto.allabnahclient.Models;

public class ColorModel {
    private Integer id;
    private String color;
    private String price;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
