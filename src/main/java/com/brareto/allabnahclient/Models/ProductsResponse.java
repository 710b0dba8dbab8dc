/*
 * Products list together with an order object. The order's delivery, tax, total_tax, total and
 * total_amount are all strings, so the amounts are read as the server sends them and are not
 * computed here.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ProductsResponse extends BaseResponse {
    private ArrayList<ProductsModel> data;
    private Order order;

    public ArrayList<ProductsModel> getData() { return data; }
    public Order getOrder() { return order; }

    /**
     * A static nested class, so Gson builds it straight from the order key without an enclosing
     * instance.
     */
    public static class Order {
        private String delivery;
        private String tax;
        private String total_tax;
        private String total;
        private String total_amount;

        public String getDelivery() { return delivery; }
        public String getTax() { return tax; }
        public String getTotal_tax() { return total_tax; }
        public String getTotal() { return total; }
        public String getTotal_amount() { return total_amount; }
    }
}
