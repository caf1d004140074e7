/*
 * A named surcharge with an amount and a status, identified by its int id.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class SurChargesModel {

    public float surcharge_amount;
    public int status;
    public int id;
    public String surcharge_name;

    /**
     * Equality and the hash use only id, so two surcharges with the same id match even when their
     * names or amounts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SurChargesModel that = (SurChargesModel) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
