package com.brareto.allabnahclient.Models;

public class ProductsModel {
    private Integer id;
    private Integer subcategory_id;
    private String name;
    private String description;
    private String image;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getSubcategory_id() { return subcategory_id; }
    public void setSubcategory_id(Integer subcategory_id) { this.subcategory_id = subcategory_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
