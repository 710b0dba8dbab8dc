package com.brareto.allabnahclient.Models;

public class OrderModel {
    private Integer id;
    private String name;
    private String address;
    private String image;
    private String total;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
}
