/*
 * Wraps a single bank transfer object, and its hash comes from that object alone.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class FundingInstModel {

    public BankingTransferModel bank_transfer;

    @Override
    public int hashCode() {
        return Objects.hash(bank_transfer);
    }
}
