package com.brareto.allabnahclient.Models;

public class TermsResponse {
    private String value;
    private String msg;
    private String data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
