/*
 * Color option with a boxed id plus color and price strings; it fills SubCategoryDetailsModel's
 * colors list.
 */
package com.brareto.allabnahclient.Models;

public class ColorModel {
    private Integer id;
    private String color;
    private String price;

    public Integer getId() { return id; }
    public String getColor() { return color; }
    public String getPrice() { return price; }
}
