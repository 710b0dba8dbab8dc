/*
 * Envelope whose data object carries delivery_price as a string and tax as a nullable Double, both
 * read by Gson from the nested JSON.
 */
package com.brareto.allabnahclient.Models;

public class CoastResponse extends BaseResponse {
    private CoastModel data;

    public CoastModel getData() { return data; }

    public static class CoastModel {
        private String delivery_price;
        private Double tax;

        public String getDelivery_price() { return delivery_price; }
        public Double getTax() { return tax; }
    }
}
