/*
 * BaseResponse envelope whose data is the list of BanksModel accounts.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class BanksResponse extends BaseResponse {
    private ArrayList<BanksModel> data;

    public ArrayList<BanksModel> getData() { return data; }
}
