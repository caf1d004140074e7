package com.alrovik.partner1.models;

/**
 * The bank account a restaurant's payouts go to.
 */
public class BankDetail {
    public String bank_name;
    public String account_name;
    public String account_number;
    /**
     * Text, so leading zeros in sort code and account number survive.
     */
    public String sort_code;
}
