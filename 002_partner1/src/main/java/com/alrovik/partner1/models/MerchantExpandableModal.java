/*
 * Pairs a title and a total string with an untyped list of transactions.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class MerchantExpandableModal {
    public String title;
    public ArrayList<Object> merchantTransactions;
    public String total;

    /**
     * Stores the given list reference as is, so later changes to that list show here.
     */
    public MerchantExpandableModal(String title, String total, ArrayList<Object> merchantTransactions) {
        this.title = title;
        this.total = total;
        this.merchantTransactions = merchantTransactions;
    }

}
