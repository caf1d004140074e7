/*
 * Holds one menu item: its names, description, pricing and flags as strings, an image file, a list
 * of product detail entries, and int markers for allergens and dietary labels.
 */
package com.alrovik.partner1.models;

import java.io.File;
import java.util.ArrayList;

public class MenuDetail {
    public String id;
    public String restaurant_id;
    public int category_id;
    public String category_name;
    public String menu_name;
    public String short_name;
    public String menu_description;
    public String menu_type;
    public String popular_dish;
    public String spicy_dish;
    public String sortorder;
    public String is_suggest;
    public String featured;
    public String favourite;
    public String orginal_price;
    public String product_percentage;
    public String created;
    public String modified;
    public String status;
    public String delete_status;
    /**
     * A java.io.File rather than a string, so the image is held as a file reference.
     */
    public File menu_image;
    /**
     * Begins as an empty list, so entries can be added without a null check.
     */
    public ArrayList<ProductMainDetail> menu_details = new ArrayList<>();
    public String price_option;
    public String menu_addon;
    /**
     * Each int from here down is named for an allergen or dietary label, and any left unset stays
     * 0.
     */
    public int crustaceans;
    public int eggs;
    public int fish;
    public int milk;
    public int molluscs;
    public int mustard;
    public int sulphites;
    public int sulphur_dioxide;
    public int vegan;
    public int vegetarian;
    public int gluten_free;
    public int contains_nuts;
    public int halal;
    public int koshar;
}
