package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ProductsResponse {
    private String value;
    private String msg;
    private ArrayList<ProductsModel> data;
    private Order order;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public ArrayList<ProductsModel> getData() { return data; }
    public void setData(ArrayList<ProductsModel> data) { this.data = data; }
    public Order getOrder() { return order; }
    public void setOrder(Order order) { this.order = order; }

    public static class Order {
        private String delivery;
        private String tax;
        private String total_tax;
        private String total;
        private String total_amount;

        public String getDelivery() { return delivery; }
        public void setDelivery(String delivery) { this.delivery = delivery; }
        public String getTax() { return tax; }
        public void setTax(String tax) { this.tax = tax; }
        public String getTotal_tax() { return total_tax; }
        public void setTotal_tax(String total_tax) { this.total_tax = total_tax; }
        public String getTotal() { return total; }
        public void setTotal(String total) { this.total = total; }
        public String getTotal_amount() { return total_amount; }
        public void setTotal_amount(String total_amount) { this.total_amount = total_amount; }
    }
}
