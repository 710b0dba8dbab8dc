package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ServiceResponse {
    private String value;
    private String msg;
    private ArrayList<ServiceModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<ServiceModel> getData() { return data; }
    public void setData(ArrayList<ServiceModel> data) { this.data = data; }
}
