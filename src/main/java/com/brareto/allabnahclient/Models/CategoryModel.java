/*
 * Serializable category entry read by Gson from the keys id, name, image and category_type. The
 * boxed id is null when its key is absent.
 */
package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private String category_type;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getCategory_type() { return category_type; }
}
