package com.alrovik.partner1.models;

/**
 * A menu category of the restaurant.
 */
public class Categories {
    /**
     * The snake_case names are the JSON keys; renaming a field loses its value.
     */
    public int id;
    public String category_name;
}
