package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class CategoryResponse {
    private String value;
    private String msg;
    private ArrayList<CategoryModel> data;
    private ArrayList<String> sliders;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<CategoryModel> getData() { return data; }
    public void setData(ArrayList<CategoryModel> data) { this.data = data; }
    public ArrayList<String> getSliders() { return sliders; }
    public void setSliders(ArrayList<String> sliders) { this.sliders = sliders; }
}
