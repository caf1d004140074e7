package com.alrovik.partner1.models;

/**
 * An error answer of the API: the message it carries.
 */
public class ApiError {
    public String message;

    public String getMessage() {
        return message;
    }
}
