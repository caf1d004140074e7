/*
 * Holds one ordered product line: name, short name, add-ons, quantity and a float total price.
 */
package com.alrovik.partner1.models;

public class OrderProductDetail {
    public int id;
    public String menu_name;
    public float total_price;
    public int quantity;
    public String short_name;
    public String subaddons_name;

}
