package com.brareto.allabnahclient.Models;

import java.util.List;

public class ScreenResponse {
    private String value;
    private String msg;
    private List<Screen> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<Screen> getData() { return data; }
    public void setData(List<Screen> data) { this.data = data; }

    public static class Screen {
        private String image;
        private String title;
        private String content;

        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }
}
