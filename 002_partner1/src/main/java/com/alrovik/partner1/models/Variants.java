/*
 * One product variant with a name, a price string and a menu id, holding its main and menu addon
 * lists, both of which start empty.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class Variants {

    public String id;
    public int menu_id;
    public String sub_name;
    public String orginal_price;
    /**
     * required is true by default.
     */
    public boolean required = true;
    public String created;
    public String modified;

    public ArrayList<ProductMainAddon> main_addons = new ArrayList<>();

    public ArrayList<MenuAddons> menu_addons = new ArrayList<>();
}
