/*
 * Envelope whose data is a single string instead of an object.
 */
package com.brareto.allabnahclient.Models;

public class TermsResponse extends BaseResponse {
    private String data;

    public String getData() { return data; }
}
