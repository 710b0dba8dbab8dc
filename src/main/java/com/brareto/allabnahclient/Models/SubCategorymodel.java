/*
 * Subcategory list entry, like ProductsModel but with a boxed Integer is_favorite in place of
 * subcategory_id.
 */
package com.brareto.allabnahclient.Models;

public class SubCategorymodel {
    private Integer id;
    private String name;
    private String description;
    private String image;
    private Integer is_favorite;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public Integer getIs_favorite() { return is_favorite; }
}
