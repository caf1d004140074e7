/*
 * Holds only a printer name, with no other state.
 */
package com.alrovik.partner1.models;

public class MerchantStaticPrinter {
    public String name;
}
