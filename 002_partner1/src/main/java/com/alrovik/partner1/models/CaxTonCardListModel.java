package com.alrovik.partner1.models;

/**
 * A card of a wallet; card_state is "Active" or "Blocked".
 */
public class CaxTonCardListModel {
    public String id;
    public String card_holder_name;
    public String card_number;
    public String expiry;
    /**
     * Text state: compare with equals against "Active" or "Blocked".
     */
    public String card_state;
}
