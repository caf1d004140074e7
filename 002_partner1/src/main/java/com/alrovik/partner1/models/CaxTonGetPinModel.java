package com.alrovik.partner1.models;

/**
 * A simple answer: the address of a card's PIN image, or a message.
 */
public class CaxTonGetPinModel {
    /**
     * Either field may be null, depending on which answer came.
     */
    public String pin_image;
    public String message;
}
