/*
 * Holds one payment link record in plain public fields; every field is a string except amount,
 * which is a float.
 */
package com.alrovik.partner1.models;

public class PaymentLink {

    public String id;
    public String name;
    public String phone;
    public String description;
    public String action;
    public String status;
    public String link;
    public String stripeSecreteKey;
    public String stripePrivateKey;
    public String descriptor;
    public float amount;
    public String created;
}
