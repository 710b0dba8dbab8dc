package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class OrdersResponse {
    private String value;
    private String msg;
    private ArrayList<OrderModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<OrderModel> getData() { return data; }
    public void setData(ArrayList<OrderModel> data) { this.data = data; }
}
