/*
 * User account as it comes in a reply's data; the tests read it with Gson from check-code and
 * store it through SharedPrefManager. lat and lng are strings, not numbers, and Serializable lets
 * the whole object go into extras.
 */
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
    public String getUser_type() { return user_type; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
    public String getAddress() { return address; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getAvatar() { return avatar; }
    public String getDevice_id() { return device_id; }
}
