package com.alrovik.partner1.models;

/**
 * One page of the app's introduction: a title, a description and an image.
 */
public class AppInfoModel {

    public String title;
    public String description;
    /**
     * image is an int id, not a picture; pages use bundled resources.
     */
    public int image;

    public AppInfoModel(String title, String description, int image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }
}
