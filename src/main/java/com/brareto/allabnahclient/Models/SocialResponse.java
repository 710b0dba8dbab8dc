/*
 * Envelope whose data is a list of Social objects, each holding only a link string.
 */
package com.brareto.allabnahclient.Models;

import java.util.List;

public class SocialResponse extends BaseResponse {
    private List<Social> data;

    public List<Social> getData() { return data; }

    public static class Social {
        private String link;

        public String getLink() { return link; }
    }
}
