package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ConsultingResponse {
    private String value;
    private String msg;
    private ArrayList<ConsultingModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<ConsultingModel> getData() { return data; }
    public void setData(ArrayList<ConsultingModel> data) { this.data = data; }
}
