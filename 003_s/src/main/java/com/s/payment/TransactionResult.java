package com.s.payment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of one transaction: its status, the result TLVs and the log of APDUs sent to the card
 * with the card's responses, in order.
 */
public final class TransactionResult {
    private final List<byte[]> commands = new ArrayList<>();
    private final List<byte[]> responses = new ArrayList<>();
    private final Map<String, byte[]> resultTlv = new HashMap<>();
    /**
     * Null until setStatus is called.
     */
    private TransactionStatus status;

    private TransactionResult() {
    }

    public static TransactionResult create() {
        return new TransactionResult();
    }

    // Starts the APDU log of a new transaction.
    public void begin() {
        // Only the APDU log is cleared; status and result TLVs keep their last values until set
        // again.
        commands.clear();
        responses.clear();
    }

    public void addCommand(byte[] command) {
        commands.add(command);
    }

    public void addResponse(byte[] response) {
        responses.add(response);
    }

    public void setResultTlv(Map<String, byte[]> tlv) {
        // Replaces rather than merges: tags from an earlier result are dropped.
        resultTlv.clear();
        resultTlv.putAll(tlv);
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public Map<String, byte[]> getResultTlv() {
        return resultTlv;
    }

    /**
     * Live lists, not copies; a command and its response share an index when added in turn.
     */
    public List<byte[]> getCommands() {
        return commands;
    }

    public List<byte[]> getResponses() {
        return responses;
    }
}
