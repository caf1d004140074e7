/*
 * Describes a titled header with an optional total, count and add-on id, built through overloaded
 * constructors that leave unset fields at null or zero.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class Header {
    public String title;
    public String total;
    public int count;
    public int addonId;
    public int tiffinchat_message_count;

    public Header() {
    }

    public Header(String title) {
        this.title = title;
    }

    public Header(String title, String total) {
        this.title = title;
        this.total = total;
    }

    public Header(String title, int addonId) {
        this.title = title;
        this.addonId = addonId;
    }

    public Header(String title, int addonId, int count) {
        this.title = title;
        this.addonId = addonId;
        this.count = count;
    }

    /**
     * Identity rests on addonId alone: headers titled "A" and "B" that are both built with addonId
     * 5 are equal, and hashCode stays consistent by hashing the same field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Header header = (Header) o;
        return addonId == header.addonId;
    }

    /**
     * Returns the title, so a header built with the no-argument constructor prints as null.
     */
    @Override
    public String toString() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(addonId);
    }
}
