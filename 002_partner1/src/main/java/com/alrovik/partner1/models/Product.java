/*
 * Room entity for a menu product in the products table. It holds menu and category fields,
 * flag-like values kept as strings, and one boolean for each allergen or diet mark. Variants are
 * attached in memory only.
 */
package com.alrovik.partner1.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

@Entity(tableName = "products")
public class Product {

    /**
     * The string id is the primary key and must be non-null.
     */
    @PrimaryKey
    @NonNull
    public String id;

    public String restaurant_id;
    public String menu_name;
    public String menu_image;
    public String menu_type;
    public String short_name;
    public String menu_description;

    public int category_id;

    public String category_name;
    public String status;
    public String delete_status;
    public String featured;
    public String popular_dish;
    public String spicy_dish;
    public String is_suggest;
    public String created;
    public String modified;
    public String favourite;
    public String sortorder;
    public String image_url;
    public String thumb_url;

    public String price_option;
    public String menu_addon;
    public String product_percentage;

    /**
     * Each allergen and diet flag is a primitive boolean, so it is false unless set.
     */
    public boolean molluscs;
    public boolean milk;
    public boolean gluten_free;
    public boolean mustard;
    public boolean contains_nuts;
    public boolean vegetarian;
    public boolean vegan;
    public boolean fish;
    public boolean crustaceans;
    public boolean sulphur_dioxide;
    public boolean eggs;
    public boolean sulphites;
    public boolean koshar;
    public boolean halal;

    /**
     * Room ignores this field, so variants are not stored in this table. The list starts empty, so
     * a product loaded from the database has no variants until they are added.
     */
    @Ignore
    public ArrayList<ProductMainDetail> variants = new ArrayList<>();
}
