/*
 * Holds only a user's role id as an int.
 */
package com.alrovik.partner1.models;

public class OnlineUser {

    public int role_id;
}
