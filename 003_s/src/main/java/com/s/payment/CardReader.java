package com.s.payment;

import java.io.IOException;

/**
 * The card in the field: ThinClientConnector relays the kernel's APDUs through it.
 */
public interface CardReader {
    /**
     * Reports whether a card is present to take an APDU.
     */
    boolean isCardPresent();

    /**
     * Sends one command APDU and returns the card's response; a link failure throws IOException.
     */
    byte[] transceive(byte[] command) throws IOException;
}
