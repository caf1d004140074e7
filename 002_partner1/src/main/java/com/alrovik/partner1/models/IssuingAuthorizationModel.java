/*
 * Holds one issuing authorization with its amounts and status as strings and an optional linked
 * transaction record.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class IssuingAuthorizationModel {
    public String id;
    public String created;
    public String amount;
    public String status;
    public String merchant_name;
    public String txn_id;
    public String approved;
    public String request_history;

    public IssuingTransactionListModel transaction;

    /**
     * Two authorizations are equal when their ids match, with null ids handled by Objects.equals;
     * every other field and the nested transaction are ignored, and hashCode hashes the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuingAuthorizationModel that = (IssuingAuthorizationModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
