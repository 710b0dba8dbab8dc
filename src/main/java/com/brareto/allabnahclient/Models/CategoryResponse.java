/*
 * Category list plus sliders, a list of strings. Either list is null when its key is missing from
 * the reply.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class CategoryResponse extends BaseResponse {
    private ArrayList<CategoryModel> data;
    private ArrayList<String> sliders;

    public ArrayList<CategoryModel> getData() { return data; }
    public ArrayList<String> getSliders() { return sliders; }
}
