/*
 * Product list entry: a boxed id and subcategory_id, each null when its key is absent, plus name,
 * description and image strings.
 */
package com.brareto.allabnahclient.Models;

public class ProductsModel {
    private Integer id;
    private Integer subcategory_id;
    private String name;
    private String description;
    private String image;

    public Integer getId() { return id; }
    public Integer getSubcategory_id() { return subcategory_id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
