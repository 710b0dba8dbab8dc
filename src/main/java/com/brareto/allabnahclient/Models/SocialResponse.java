package com.brareto.allabnahclient.Models;

import java.util.List;

public class SocialResponse {
    private String value;
    private String msg;
    private List<Social> data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<Social> getData() { return data; }
    public void setData(List<Social> data) { this.data = data; }

    public static class Social {
        private String link;

        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }
}
