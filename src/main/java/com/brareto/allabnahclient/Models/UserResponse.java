package com.brareto.allabnahclient.Models;

public class UserResponse {
    private String value;
    private String msg;
    private UserModel data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public UserModel getData() { return data; }
    public void setData(UserModel data) { this.data = data; }
}
