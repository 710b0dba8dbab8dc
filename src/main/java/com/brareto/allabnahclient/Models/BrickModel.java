/*
 * Serializable value built through its constructor rather than by Gson. It holds a product id, an
 * int total, a brick number and a color id.
 */
package com.brareto.allabnahclient.Models;

import java.io.Serializable;

public class BrickModel implements Serializable {
    /**
     * product_id is a boxed Integer and can be null, while total is a primitive int that defaults
     * to 0.
     */
    private Integer product_id;
    private int total;
    private String brick_num;
    private String color_id;

    public BrickModel(Integer product_id, int total, String brick_num, String color_id) {
        this.product_id = product_id;
        this.total = total;
        this.brick_num = brick_num;
        this.color_id = color_id;
    }

    public Integer getProduct_id() { return product_id; }
    public int getTotal() { return total; }
    public String getBrick_num() { return brick_num; }
    public String getColor_id() { return color_id; }
}
