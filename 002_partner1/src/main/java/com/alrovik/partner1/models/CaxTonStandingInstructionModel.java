package com.alrovik.partner1.models;

/**
 * A standing instruction (standing order) to a beneficiary: monthly on order_date or weekly on
 * days, until expiry_date.
 */
public class CaxTonStandingInstructionModel {
    public String id;
    /**
     * standing_type tells which applies: order_date for monthly instructions, days for weekly
     * ones.
     */
    public String standing_type;
    public String beneficiary_name;
    public String beneficiary_id;
    public String amount;
    public String expiry_date;
    public String order_date;
    public String days;
    public String notes;
    public String user_id;

    public CaxTonStandingInstructionModel() {
    }
}
