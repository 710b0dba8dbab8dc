/*
 * Envelope whose data is the single UserModel of the account.
 */
package com.brareto.allabnahclient.Models;

public class UserResponse extends BaseResponse {
    private UserModel data;

    public UserModel getData() { return data; }
}
