package com.alrovik.partner1.models;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * The server's error answer: {"message": ...}.
 */
public class ApiError {

    public String message;

    public String getMessage() {
        return message;
    }

    /**
     * The message of a failed request's error answer, or the request's error detail when the
     * answer carries none.
     */
    public static String messageOf(ANError anError) {
        String message = anError.getErrorDetail();
        // Starts from the generic detail, so a body that isn't JSON or lacks "message" still
        // yields text.
        try {
            message = new JSONObject(anError.getErrorBody()).getString("message");
        } catch (Exception ignored) {
        }
        return message;
    }
}
