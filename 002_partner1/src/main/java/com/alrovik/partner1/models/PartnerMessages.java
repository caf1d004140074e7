/*
 * Holds a partner message together with its status and its font and background colors, all as
 * strings.
 */
package com.alrovik.partner1.models;

public class PartnerMessages {
    public String id;
    public String message;
    public String status;
    public String font_color;
    public String bg_color;
}
