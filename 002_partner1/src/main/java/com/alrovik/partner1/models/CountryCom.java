package com.alrovik.partner1.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A country with its phone code and currency, the third table of AppDatabase.
 */
@Entity
public class CountryCom {
    /**
     * The server's id is the primary key: one row per country id.
     */
    @PrimaryKey
    public int id;
    public String phone_code;
    public String iso;
    public String iso3;
    public String currency_name;
    public String currency_code;
    public String currency_symbol;
    public String image;
    public String created_at;
}
