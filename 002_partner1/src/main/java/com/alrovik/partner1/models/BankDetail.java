package com.alrovik.partner1.models;

/**
 * The bank account a restaurant's payouts go to.
 */
public class BankDetail {
}
