/*
 * Holds bank account details: the holder's name, the account number and the sort code.
 */
package com.alrovik.partner1.models;

public class SortModel {
    public String account_holder_name;
    public String account_number;
    public String sort_code;
}
