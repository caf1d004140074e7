/*
 * Pairs an int addon id with a total string and a float field named title.
 */
package com.alrovik.partner1.models;

public class Price {

    public int addonId;
    public String total;

    public float title;
}
