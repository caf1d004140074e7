package com.alrovik.partner1.models;

/**
 * The bank-transfer part of a business's funding instructions.
 */
public class BankingTransferModel {
}
