/*
 * Describes one card reader: ids, serial number, key and secret, a network address as ip and port,
 * and a connectivity mode; isUsb is a boxed Boolean that starts as false.
 */
package com.alrovik.partner1.models;

public class MerchantCardReader {
    public String id;
    public String name;
    public String s_terminal_id;
    public String serial_number;
    public String merchant_key;
    public String s_location_id;
    public String card_reader_id;
    public String merchant_secret;
    public String ip;
    public String port;
    public String connectivity;
    public Boolean isUsb = false;
}
