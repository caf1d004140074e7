/*
 * Groups four lists for the merchant app: device types, card readers, supervisor settings and
 * merchant service details.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class MerchantApp {
    public ArrayList<MerchantDeviceType> deviceTypes;
    public ArrayList<MerchantCardReader> cardReaderInfo;
    public ArrayList<MerchantSupervisor> supervisor_info;
    public ArrayList<MerchantServiceDetails> merchantService;
}
