package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class FavsResponse {
    private String value;
    private String msg;
    private ArrayList<FavModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<FavModel> getData() { return data; }
    public void setData(ArrayList<FavModel> data) { this.data = data; }
}
