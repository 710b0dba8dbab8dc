/*
 * Envelope whose data is the list of NotificationModel entries.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class NotificationResponse extends BaseResponse {
    private ArrayList<NotificationModel> data;

    public ArrayList<NotificationModel> getData() { return data; }
}
