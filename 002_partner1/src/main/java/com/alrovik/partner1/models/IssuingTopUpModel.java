/*
 * Holds one top-up record as strings; hashCode depends only on id, while equality stays the
 * identity check inherited from Object.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class IssuingTopUpModel {
    public String id;
    public String created;
    public String description;
    public String amount;
    public String status;
    public String txn_id;

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
