/*
 * Holds a count and a price as strings, alongside previous count and percentage floats.
 */
package com.alrovik.partner1.models;

public class OrderCountCashFlowOverview {
    public String count;
    public String price;
    public float previous_count;
    public float previous_percentage;

}
