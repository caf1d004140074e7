/*
 * Holds one role name and a boolean for each feature, such as refunds, tips, printing, archives
 * and transaction lists, all false until set.
 */
package com.alrovik.partner1.models;

public class MerchantUserPermission {
    public String role;
    public boolean recent_list;
    public boolean refund_list;
    public boolean tips;
    public boolean refund;
    public boolean archive;
    public boolean payworks;
    public boolean print;
    public boolean statement;
    public boolean moto_service;
    public boolean archive_list;
    public boolean transaction_list;

}
