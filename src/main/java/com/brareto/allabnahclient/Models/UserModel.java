package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class UserModel implements Serializable {
    private Integer id;
    private String user_type;
    private String name;
    private String phone;
    private String email;
    private String address;
    private String lat;
    private String lng;
    private String avatar;
    private String device_id;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getUser_type() { return user_type; }
    public void setUser_type(String user_type) { this.user_type = user_type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLng() { return lng; }
    public void setLng(String lng) { this.lng = lng; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getDevice_id() { return device_id; }
    public void setDevice_id(String device_id) { this.device_id = device_id; }
}
