package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class BanksResponse {
    private String value;
    private String msg;
    private ArrayList<BanksModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<BanksModel> getData() { return data; }
    public void setData(ArrayList<BanksModel> data) { this.data = data; }
}
