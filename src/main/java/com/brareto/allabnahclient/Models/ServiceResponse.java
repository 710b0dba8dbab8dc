/*
 * Envelope whose data is the list of ServiceModel entries.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ServiceResponse extends BaseResponse {
    private ArrayList<ServiceModel> data;

    public ArrayList<ServiceModel> getData() { return data; }
}
