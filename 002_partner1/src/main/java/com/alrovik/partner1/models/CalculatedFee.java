package com.alrovik.partner1.models;

/**
 * The fees taken from an order payment, as the order transaction carries them.
 */
public class CalculatedFee {
    /**
     * Decoded as a float; zero when the answer carries no total_fee.
     */
    public float total_fee;
}
