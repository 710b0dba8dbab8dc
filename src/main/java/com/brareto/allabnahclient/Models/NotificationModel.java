package com.brareto.allabnahclient.Models;

public class NotificationModel {
    private Integer id;
    private String content;
    private String created;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }
}
