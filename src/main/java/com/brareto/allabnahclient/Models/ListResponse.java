/*
 * Envelope whose data is a list of ListModel id and name pairs.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ListResponse extends BaseResponse {
    private ArrayList<ListModel> data;

    public ArrayList<ListModel> getData() { return data; }
}
