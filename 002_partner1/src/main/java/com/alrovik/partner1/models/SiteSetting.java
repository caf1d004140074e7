/*
 * One configurable site setting, whose identity rests on its key alone.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class SiteSetting {

    public String id;
    public String key;
    public String name;
    public String value;
    public String data_type;
    public String expected_values;
    public String setting_group;
    public String comment;
    public String hint;
    public String sequence;
    public String created_at;
    public boolean is_editable;

    /**
     * Two settings are equal when their keys match, whatever their values or other fields, so a
     * set holds at most one setting for each key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        SiteSetting that = (SiteSetting) o;
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        // The hash uses only key, which keeps it consistent with equals.
        return Objects.hash(key);
    }
}
