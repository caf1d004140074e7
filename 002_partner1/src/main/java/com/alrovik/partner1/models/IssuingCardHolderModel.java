package com.alrovik.partner1.models;

/**
 * The holder of an issuing card.
 */
public class IssuingCardHolderModel {
    /**
     * The id is kept as text, exactly as the server sends it.
     */
    public String id;
    public String name;
}
