package com.brareto.allabnahclient.Models;

public class CoastResponse {
    private String value;
    private String msg;
    private CoastModel data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public CoastModel getData() { return data; }
    public void setData(CoastModel data) { this.data = data; }

    public static class CoastModel {
        private String delivery_price;
        private Double tax;

        public String getDelivery_price() { return delivery_price; }
        public void setDelivery_price(String delivery_price) { this.delivery_price = delivery_price; }
        public Double getTax() { return tax; }
        public void setTax(Double tax) { this.tax = tax; }
    }
}
