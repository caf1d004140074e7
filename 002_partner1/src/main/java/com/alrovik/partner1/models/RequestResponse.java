/*
 * Wraps a status string and a result that holds a message and an int success code.
 */
package com.alrovik.partner1.models;

public class RequestResponse {

    public class Result {
        public String message;
        public int success;
    }

    public String status;
    public Result result;
}
