package com.alrovik.partner1.models;

/**
 * A sub add-on as it belongs to its main add-on (ProductMainAddon.sub_addonses); the same fields as
 * SubAddon, so the add-on screens list it with the SubAddon adapters.
 */
public class AddSubAddon extends SubAddon {
}
