/*
 * Order list entry with a boxed id and name, address, image and total strings. total stays text,
 * so any sum must parse it first.
 */
package com.brareto.allabnahclient.Models;

public class OrderModel {
    private Integer id;
    private String name;
    private String address;
    private String image;
    private String total;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getImage() { return image; }
    public String getTotal() { return total; }
}
