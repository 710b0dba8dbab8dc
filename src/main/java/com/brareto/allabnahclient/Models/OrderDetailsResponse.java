package com.brareto.allabnahclient.Models;

import java.util.ArrayList;

public class OrderDetailsResponse {
    private String value;
    private String msg;
    private Details data;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Details getData() { return data; }
    public void setData(Details data) { this.data = data; }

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
        public void setImages(ArrayList<String> images) { this.images = images; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public String getBrick_number() { return brick_number; }
        public void setBrick_number(String brick_number) { this.brick_number = brick_number; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public Integer getSubcategory_id() { return subcategory_id; }
        public void setSubcategory_id(Integer subcategory_id) { this.subcategory_id = subcategory_id; }
        public String getCount() { return count; }
        public void setCount(String count) { this.count = count; }
    }
}
