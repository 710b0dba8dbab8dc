package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ListResponse {
    private String value;
    private String msg;
    private ArrayList<ListModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<ListModel> getData() { return data; }
    public void setData(ArrayList<ListModel> data) { this.data = data; }
}
