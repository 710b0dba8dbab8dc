/*
 * Room entity for one row of the locally stored cart, in the table "cart" and keyed by product_id.
 * Every column except the key is a String, including price and total, so any arithmetic on cart
 * amounts has to parse them first.
 */
package com.brareto.allabnahclient.Cart;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cart")
public class CartModelOffline {
    /**
     * Because product_id is the primary key, a product can occupy at most one row of the cart
     * table.
     */
    @PrimaryKey
    private int product_id;
    private String product_name;
    private String product_image;
    private String total;
    private String color;
    private String color_id;
    private String brick_num;
    private String car_num;
    private String price;

    /**
     * Room has no setters to use here, so it builds rows read back from the table through this
     * constructor, whose parameter names match the fields.
     */
    public CartModelOffline(int product_id, String product_name, String product_image, String total, String color,
                            String color_id, String brick_num, String car_num, String price) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_image = product_image;
        this.total = total;
        this.color = color;
        this.color_id = color_id;
        this.brick_num = brick_num;
        this.car_num = car_num;
        this.price = price;
    }

    public int getProduct_id() { return product_id; }
    public String getProduct_name() { return product_name; }
    public String getProduct_image() { return product_image; }
    public String getTotal() { return total; }
    public String getColor() { return color; }
    public String getColor_id() { return color_id; }
    public String getBrick_num() { return brick_num; }
    public String getCar_num() { return car_num; }
    public String getPrice() { return price; }
}
