package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private String category_type;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getCategory_type() { return category_type; }
    public void setCategory_type(String category_type) { this.category_type = category_type; }
}
