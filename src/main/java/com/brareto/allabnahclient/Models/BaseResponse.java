package com.brareto.allabnahclient.Models;

public class BaseResponse {
    private String value;
    private String msg;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
