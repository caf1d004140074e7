/*
 * One sub-addon option with a name, a price string, and the ids of its main addon and category.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class SubAddon {

    public int id;
    public String subaddons_name;
    public String subaddons_price;
    public int mainaddons_id;
    public int category_id;
    public boolean delete_status;
    public boolean status;
    public String modified;
    public String created;

    /**
     * selected and priceList hold local state with defaults: the option starts unselected and the
     * price list starts empty.
     */
    public boolean selected = false;

    public ArrayList<Price> priceList = new ArrayList<>();
}
