package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class NotificationResponse {
    private String value;
    private String msg;
    private ArrayList<NotificationModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<NotificationModel> getData() { return data; }
    public void setData(ArrayList<NotificationModel> data) { this.data = data; }
}
