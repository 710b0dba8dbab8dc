package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class QuestionResponse {
    private String value;
    private String msg;
    private ArrayList<QuestionModel> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<QuestionModel> getData() { return data; }
    public void setData(ArrayList<QuestionModel> data) { this.data = data; }
}
