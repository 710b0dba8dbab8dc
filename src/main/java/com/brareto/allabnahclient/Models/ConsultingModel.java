package com.brareto.allabnahclient.Models;

public class ConsultingModel {
    private String name;
    private String type;
    private String image;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
