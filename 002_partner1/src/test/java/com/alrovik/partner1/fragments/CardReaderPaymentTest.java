/*
 * Each test logs the merchant in through payByCardReader, which opens PaymentTypeSelection for
 * 12.50 and taps its first option. The test then waits for the app's toasts and checks the payment
 * intents, connection tokens and reader state the server and Terminal hold. Tests steer the run
 * beforehand by editing the business's card readers on the server or setting the Terminal
 * simulator's card.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.common.CustomTokenProvider;
import com.alrovik.partner1.utils.Constants;
import com.google.gson.JsonObject;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.SimulateReaderUpdate;
import com.stripe.stripeterminal.external.models.SimulatedCard;
import com.stripe.stripeterminal.external.models.SimulatorConfiguration;
import com.stripe.stripeterminal.log.LogLevel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card-reader payments from the payment-type selection, on the simulated readers of the Terminal stand-in. */
public class CardReaderPaymentTest extends AppTest {

    /**
     * RecyclerView binds view holders only during layout, so the list is measured and laid out at
     * 1000 by 2000 before findViewHolderForAdapterPosition can return rows.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /** Logs the merchant in and picks the card reader for 12.50 on the payment-type selection. */
    static HomeActivity payByCardReader() {
        // Both Bluetooth permissions are granted before login, so the app's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        HomeActivity home = loginMerchant();
        PaymentTypeSelection selection = new PaymentTypeSelection();
        Bundle args = new Bundle();
        // The amount is passed as the string 12.50, which the server expects to receive as 1250.
        args.putString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT, "12.50");
        selection.setArguments(args);
        home.openScreen(selection);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the selection list is taken as the card reader option.
        list(home.getWindow().getDecorView(), R.id.rvSelection).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private JsonObject intent() {
        // Returns the first payment intent the server recorded, read again on each call so later
        // status changes are seen.
        return server.list("payment_intents").get(0).getAsJsonObject();
    }

    @Test
    public void aCardPaymentIsTakenOnTheBusinessesReaderAndTheReaderDisconnects() {
        HomeActivity home = payByCardReader();
        // String.valueOf turns a missing toast into "null", so startsWith never throws while
        // waiting.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment successful"));
        assertEquals("Payment successful visa 4242", ShadowToast.getTextOfLatestToast());
        assertEquals("succeeded", intent().get("status").getAsString());
        // 12.50 becomes 1250, the amount in hundredths.
        assertEquals(1250, intent().get("amount").getAsLong());
        // Together with the USB test's SIM-USB-0001, this shows that the terminal id ends in the
        // serial of the reader used, after tml_701.
        assertEquals("tmr_tml_701_SIM-BT-0002", intent().get("s_terminal_id").getAsString());
        assertEquals("tml_701", server.list("connection_tokens").get(0).getAsJsonObject().get("location").getAsString());

        home.findViewById(R.id.flDisconnectReader).performClick();
        waitUntil(() -> "Reader disconnected".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Terminal.getInstance().getConnectedReader());
    }

    @Test
    public void aUsbReaderOfTheBusinessTakesThePaymentOverUsb() {
        // Business 701's first reader is edited on the server before login, so the app loads the
        // changed reader.
        JsonObject reader = server.find("businesses", "id", "701").getAsJsonArray("card_readers").get(0).getAsJsonObject();
        reader.addProperty("isUsb", true);
        reader.addProperty("serial_number", "SIM-USB-0001");
        payByCardReader();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment successful"));
        assertEquals("tmr_tml_701_SIM-USB-0001", intent().get("s_terminal_id").getAsString());
    }

    @Test
    public void aDeclinedCardIsReportedAndNotCaptured() throws Exception {
        // Terminal is a process-wide singleton that may exist from an earlier test, so it is set
        // up here only when missing, letting the simulator be configured before paying.
        if (!Terminal.isInitialized()) {
            Terminal.initTerminal(RuntimeEnvironment.getApplication(), LogLevel.VERBOSE, new CustomTokenProvider("tml_701", "701"), null);
        }
        // The simulated card set here makes this payment end declined, as the assertions below
        // expect.
        Terminal.getInstance().setSimulatorConfiguration(new SimulatorConfiguration(SimulateReaderUpdate.NONE, new SimulatedCard("4000000000000002"), 0L));
        try {
            payByCardReader();
            waitUntil(() -> "Payment declined".equals(ShadowToast.getTextOfLatestToast()));
            // The intent stays at requires_payment_method on the server, so nothing was charged.
            assertEquals("requires_payment_method", intent().get("status").getAsString());
        } finally {
            // Resetting in finally keeps the declining card from reaching later tests that share
            // the Terminal, even when an assertion fails.
            Terminal.getInstance().setSimulatorConfiguration(null);
        }
    }

    @Test
    public void closingTheReaderChoiceCancelsTheDiscoveryWithoutAPayment() {
        // With the stored reader's serial changed, the app is expected to show a choice of two
        // discovered readers rather than pay at once.
        server.find("businesses", "id", "701").getAsJsonArray("card_readers").get(0).getAsJsonObject().addProperty("serial_number", "ANOTHER");
        payByCardReader();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.llReadersView).getVisibility() == View.VISIBLE);
        assertEquals(2, list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvCardReaders).getAdapter().getItemCount());
        // Dismissing the reader choice must leave the dialog hidden and the server with no payment
        // intent.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.list("payment_intents").size());
    }
}
