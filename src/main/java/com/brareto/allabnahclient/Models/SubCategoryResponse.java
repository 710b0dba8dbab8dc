package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class SubCategoryResponse {
    private String value;
    private String msg;
    private ArrayList<SubCategorymodel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<SubCategorymodel> getData() { return data; }
    public void setData(ArrayList<SubCategorymodel> data) { this.data = data; }
}
