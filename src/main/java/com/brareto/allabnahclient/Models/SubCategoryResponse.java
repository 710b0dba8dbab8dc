/*
 * Envelope whose data is the list of SubCategorymodel entries.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class SubCategoryResponse extends BaseResponse {
    private ArrayList<SubCategorymodel> data;

    public ArrayList<SubCategorymodel> getData() { return data; }
}
