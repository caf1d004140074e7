/*
 * Room entity in the variant_addon table that describes a main addon group, with its name, count
 * fields, status and sort order.
 */
package com.alrovik.partner1.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

@Entity(tableName = "variant_addon")
public class ProductMainAddon {

    /**
     * The string primary key must be non-null.
     */
    @PrimaryKey
    @NonNull
    public String id;

    public String category_id;
    public String mainaddons_name;
    public String mainaddons_count;
    public String restaurant_id;
    public String status;
    public String delete_status;
    public String admin_name;
    public String created;
    public String modified;
    public String sortorder;
    public String mainaddons_mini_count;

    /**
     * Room does not persist this field. The sub-addon list starts empty and must be filled
     * separately after loading.
     */
    @Ignore
    public ArrayList<AddSubAddon> sub_addonses = new ArrayList<>();
}
