/*
 * Holds a user's site settings record: ids, a contact email, and created and updated stamps.
 */
package com.alrovik.partner1.models;

public class SiteSettings {

    public int id;
    public int user_id;
    public String contact_us_email;
    public String created;
    public String updated;
}
