/*
 * Holds one issuing transaction with string amount, status, merchant and dispute fields.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class IssuingTransactionListModel {
    public String id;
    public String created;
    public String amount;
    public String status;
    public String merchant_name;
    public String txn_id;
    public String dispute;

    /**
     * Equality and hashCode both rest on id alone through Objects, so two records whose ids are
     * both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuingTransactionListModel that = (IssuingTransactionListModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
