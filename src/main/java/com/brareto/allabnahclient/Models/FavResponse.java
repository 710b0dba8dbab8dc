/*
 * Envelope whose data is a single Integer rather than an object or list.
 */
package com.brareto.allabnahclient.Models;

public class FavResponse extends BaseResponse {
    private Integer data;

    public Integer getData() { return data; }
}
