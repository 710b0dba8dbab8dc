/*
 * Envelope whose data is a list of screens, each with image, title and content strings. Screen is
 * static nested, so Gson can build it on its own.
 */
package com.brareto.allabnahclient.Models;

import java.util.List;

public class ScreenResponse extends BaseResponse {
    private List<Screen> data;

    public List<Screen> getData() { return data; }

    public static class Screen {
        private String image;
        private String title;
        private String content;

        public String getImage() { return image; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
    }
}
