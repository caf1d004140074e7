/*
 * Holds only a title, which the constructor sets.
 */
package com.alrovik.partner1.models;

public class OrderStatusIndicatorHeader {
    public String title;

    public OrderStatusIndicatorHeader(String title) {
        this.title = title;
    }
}
