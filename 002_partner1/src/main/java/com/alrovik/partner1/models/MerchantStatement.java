/*
 * Holds one statement: a date range, a float net total, a transaction type and an id.
 */
package com.alrovik.partner1.models;

public class MerchantStatement {
    public String from_date;
    public String to_date;
    public float net_total;
    public String transaction_type;
    public String id;
}
