/*
 * Links one sub add-on and its price to a menu, category and main add-on, with every field kept as
 * a string.
 */
package com.alrovik.partner1.models;

public class MenuAddons {
    public String id;
    public String restaurant_id;
    public String category_id;
    public String menu_id;
    public String mainaddons_id;
    public String subaddons_id;
    public String subaddons_price;
    public String price_option;
    public String menudetails_id;
    public String created;
    public String updated;
}
