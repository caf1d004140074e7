/*
 * Holds one device type as an id and a device name.
 */
package com.alrovik.partner1.models;

public class MerchantDeviceType {

    public String id;
    public String device_name;
}
