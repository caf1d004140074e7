/*
 * Runs ThinClientConnector.runTransaction against a scripted Card and checks the
 * TransactionResult: its status, result TLVs, and log of commands and responses. TransactionData
 * is a shared instance, so setUp clears its TLV map and puts in the amount and the 9C value before
 * each test; otherwise runs would leak into each other. Card returns the same answer to every
 * command, or throws IOException when the answer is null.
 */
package com.s.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** One contactless transaction through the kernel stand-in, against a card that answers as told. */
@RunWith(RobolectricTestRunner.class)
public class ThinClientConnectorTest {
    /**
     * The six amount bytes are expected back unchanged under 9F02 in the result.
     */
    private static final byte[] AMOUNT = {0, 0, 0, 0, 0x12, 0x34};

    /**
     * Records every command before answering, even when it then throws, so tests can compare the
     * card's view with the result's command log.
     */
    private static final class Card implements CardReader {
        final boolean present;
        final byte[] answer;
        final List<byte[]> received = new ArrayList<>();

        Card(boolean present, byte[] answer) {
            this.present = present;
            this.answer = answer;
        }

        @Override
        public boolean isCardPresent() {
            return present;
        }

        @Override
        public byte[] transceive(byte[] command) throws IOException {
            received.add(command);
            if (answer == null) {
                throw new IOException("card left the field");
            }
            return answer;
        }
    }

    private ThinClientConnector connector;

    @Before
    public void setUp() {
        TransactionData.getInstance().getTlvData().clear();
        TransactionData.getInstance().getTlvData().put("9F02", AMOUNT);
        TransactionData.getInstance().getTlvData().put("9C", new byte[]{0});
        connector = ThinClientConnector.getInstance(RuntimeEnvironment.getApplication());
    }

    private TransactionResult run(Card card) {
        return connector.runTransaction(card, TransactionData.getInstance());
    }

    @Test
    public void completedTransactionReportsStatusCvmTlvsAndTheApduLog() {
        byte[] fci = {0x6F, 0x03, (byte) 0x84, 0x01, 0x0A, (byte) 0x90, 0x00};
        Card card = new Card(true, fci);
        TransactionResult result = run(card);
        assertEquals(TransactionStatus.COMPLETED, result.getStatus());
        // DF03 is returned as a whole TLV: tag DF 03, length 01, and the CVM code.
        assertArrayEquals(new byte[]{(byte) 0xDF, 0x03, 0x01, CvmType.CVM_NOT_REQUIRED.getCode()},
                result.getResultTlv().get("DF03"));
        // No DF01 in the input: the default is filled in and copied to the result.
        assertArrayEquals(new byte[]{(byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99},
                result.getResultTlv().get("DF01"));
        assertArrayEquals(AMOUNT, result.getResultTlv().get("9F02"));
        // The result's command log equals the commands the card received, one here, and the single
        // response is the card's answer.
        assertEquals(card.received, result.getCommands());
        assertEquals(1, result.getCommands().size());
        assertArrayEquals(fci, result.getResponses().get(0));
    }

    @Test
    public void kernelOutcomesMapToStatusesAndAFailedExchangeLeavesACommandWithoutResponse() {
        // No card present gives SELECTAGAIN, answer 6A82 gives TRYNEXT, answer 6985 gives
        // DECLINED, and an IOException gives ABORTED.
        assertEquals(TransactionStatus.SELECTAGAIN, run(new Card(false, null)).getStatus());
        assertEquals(TransactionStatus.TRYNEXT, run(new Card(true, new byte[]{0x6A, (byte) 0x82})).getStatus());
        assertEquals(TransactionStatus.DECLINED, run(new Card(true, new byte[]{0x69, (byte) 0x85})).getStatus());
        TransactionResult result = run(new Card(true, null));
        assertEquals(TransactionStatus.ABORTED, result.getStatus());
        // When the exchange throws, the command is still logged but no response is, so the two
        // lists differ in size.
        assertEquals(1, result.getCommands().size());
        assertTrue(result.getResponses().isEmpty());
    }
}
