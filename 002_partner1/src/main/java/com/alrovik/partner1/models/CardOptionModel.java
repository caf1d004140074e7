package com.alrovik.partner1.models;

/**
 * One card option row: its name and its icon.
 */
public class CardOptionModel {

    public String name;
    /**
     * imgId is the icon's int id, not the image itself.
     */
    public int imgId;

    public CardOptionModel(String name, int imgId) {
        this.name = name;
        this.imgId = imgId;
    }
}
