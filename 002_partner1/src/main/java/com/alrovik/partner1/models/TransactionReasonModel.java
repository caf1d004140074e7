package com.alrovik.partner1.models;

/**
 * One choice of a reason list: the id sent to the server and the name shown.
 */
public class TransactionReasonModel {
    /**
     * id goes to the server; name is only shown to the user.
     */
    public String id;
    public String name;

    public TransactionReasonModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
