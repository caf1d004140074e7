package com.alrovik.partner1.models;

/**
 * This device's registration with the merchant business; only an "approved" one may take payments.
 */
public class DeviceRegistration {
    /**
     * Any status other than "approved", null included, must block payments.
     */
    public String status;
}
