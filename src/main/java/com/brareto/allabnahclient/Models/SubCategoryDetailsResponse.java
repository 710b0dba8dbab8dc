package com.brareto.allabnahclient.Models;

public class SubCategoryDetailsResponse {
    private String value;
    private String msg;
    private SubCategoryDetailsModel data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public SubCategoryDetailsModel getData() { return data; }
    public void setData(SubCategoryDetailsModel data) { this.data = data; }
}
