/*
 * Holds one invoice record: identifiers, a start and end date as strings, and a float grand total.
 */
package com.alrovik.partner1.models;

public class Invoice {

    public String id;
    public String restaurant_id;
    public String start_date;
    public String end_date;
    public float grand_total;
    public String created;
}
