/*
 * Envelope whose data is the list of QuestionModel pairs.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class QuestionResponse extends BaseResponse {
    private ArrayList<QuestionModel> data;

    public ArrayList<QuestionModel> getData() { return data; }
}
