/*
 * Room entity in the product_details table for one product variant, linked to a product by
 * menu_id. Its addon lists live in memory only.
 */
package com.alrovik.partner1.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

@Entity(tableName = "product_details")
public class ProductMainDetail {


    @PrimaryKey
    @NonNull
    public String id;

    public String orginal_price;
    public String sub_name;
    public String created;
    public String modified;

    public int menu_id;

    /**
     * Room ignores both lists and both start empty, so a loaded detail carries no addons until
     * they are filled.
     */
    @Ignore
    public ArrayList<ProductMainAddon> main_addons = new ArrayList<>();

    @Ignore
    public ArrayList<MenuAddons> menu_addons = new ArrayList<>();
}
