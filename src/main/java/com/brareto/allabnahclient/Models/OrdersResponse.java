/*
 * Envelope whose data is the list of OrderModel orders.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class OrdersResponse extends BaseResponse {
    private ArrayList<OrderModel> data;

    public ArrayList<OrderModel> getData() { return data; }
}
