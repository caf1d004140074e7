/*
 * Holds merchant payment keys, statement text, and the card reader's id, secret, address and port.
 */
package com.alrovik.partner1.models;

public class MerchantPaymentCredentials {
    public String merchant_key;
    public String merchant_secret;
    public String statement_descriptor;
    public String statement_description;
    public String merchant_id;
    public String cardreader_merchant_id;
    public String cardreader_merchant_secret;
    public String cardreader_ip;
    public int cardreader_port;
    /**
     * Set to 0 explicitly, which matches the int default; cardreader_port has no initializer and
     * also starts at 0.
     */
    public int cardreader_type = 0;
    public boolean isLive;
}
