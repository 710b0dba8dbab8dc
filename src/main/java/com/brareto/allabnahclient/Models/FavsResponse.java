/*
 * Envelope whose data is the list of FavModel favourites.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class FavsResponse extends BaseResponse {
    private ArrayList<FavModel> data;

    public ArrayList<FavModel> getData() { return data; }
}
