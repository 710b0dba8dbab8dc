/*
 * Notification row: a boxed id, the content text, and created, kept as the server's string and not
 * parsed into a date.
 */
package com.brareto.allabnahclient.Models;

public class NotificationModel {
    private Integer id;
    private String content;
    private String created;

    public Integer getId() { return id; }
    public String getContent() { return content; }
    public String getCreated() { return created; }
}
