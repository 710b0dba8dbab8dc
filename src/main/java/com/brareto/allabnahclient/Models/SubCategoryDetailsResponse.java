/*
 * Envelope whose data is a single SubCategoryDetailsModel object.
 */
package com.brareto.allabnahclient.Models;

public class SubCategoryDetailsResponse extends BaseResponse {
    private SubCategoryDetailsModel data;

    public SubCategoryDetailsModel getData() { return data; }
}
