/*
 * Holds a merchant login account: credentials, a list of function names and a list of its
 * restaurants.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class Merchant {
    public String id;
    public String image;
    public String username;
    public ArrayList<String> FunctionsName;
    public String res_id;
    public String password;
    public ArrayList<MerchantRestaurant> Restaurants;

}
