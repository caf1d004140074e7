/*
 * Holds one partner media entry: ids, title, url, type, status and creation time, all as strings.
 */
package com.alrovik.partner1.models;

public class PartnerMedia {

    public String id;
    public String restaurant_id;
    public String title;
    public String url;
    public String type;
    public String status;
    public String created;
}
