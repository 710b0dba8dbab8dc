package com.brareto.allabnahclient.Models;

public class FavResponse {
    private String value;
    private String msg;
    private Integer data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Integer getData() { return data; }
    public void setData(Integer data) { this.data = data; }
}
