package com.brareto.allabnahclient.Models;

public class SubCategorymodel {
    private Integer id;
    private String name;
    private String description;
    private String image;
    private Integer is_favorite;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public Integer getIs_favorite() { return is_favorite; }
    public void setIs_favorite(Integer is_favorite) { this.is_favorite = is_favorite; }
}
