/*
 * Fields every response class here inherits: a status value string and a message string.
 */
package com.brareto.allabnahclient.Models;

public class BaseResponse {
    private String value;
    private String msg;

    public String getValue() { return value; }
    public String getMsg() { return msg; }
}
