package com.alrovik.partner1.models;

/**
 * The server's error answer: {"message": ...}.
 */
public class ApiError {

    public String message;

    public String getMessage() {
        return message;
    }
}
