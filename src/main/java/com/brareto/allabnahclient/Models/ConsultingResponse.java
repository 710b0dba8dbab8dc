/*
 * Envelope whose data is the list of ConsultingModel entries.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class ConsultingResponse extends BaseResponse {
    private ArrayList<ConsultingModel> data;

    public ArrayList<ConsultingModel> getData() { return data; }
}
