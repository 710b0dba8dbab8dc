/*
 * Envelope for a single order's details: data is one Details object read from a nested JSON
 * object, not a list. Details carries an images list and a separate single image, the name,
 * description and subcategory_id, and count, brick_number and color as strings.
 */
package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class OrderDetailsResponse extends BaseResponse {
    private Details data;

    public Details getData() { return data; }

    /**
     * As a static nested class, Gson can create it without an enclosing OrderDetailsResponse
     * instance.
     */
    public static class Details {
        private ArrayList<String> images;
        private String image;
        private String brick_number;
        private String color;
        private String name;
        private String description;
        private Integer subcategory_id;
        private String count;

        public ArrayList<String> getImages() { return images; }
        public String getImage() { return image; }
        public String getBrick_number() { return brick_number; }
        public String getColor() { return color; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public Integer getSubcategory_id() { return subcategory_id; }
        public String getCount() { return count; }
    }
}
