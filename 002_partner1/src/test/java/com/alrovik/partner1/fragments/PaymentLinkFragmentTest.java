/*
 * Exercises the merchant payment screens: payment links sent to a phone with an optional tip,
 * validation of phone and amount, QR-code links, the card-reader keypad leading through
 * payment-type selection, and MOTO payments opening their link in a WebView. Each test logs in as
 * a merchant, reaches a screen by openScreen or a click, and idles the main looper so the
 * fragment's views exist. Results are checked on the views and on the stub server's payment_links
 * collection, read through link. Lists go through a forced layout in list before view holders are
 * looked up.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.utils.Constants;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Taking payments as a merchant: keypad, payment-type selection, payment links, QR codes and MOTO. */
public class PaymentLinkFragmentTest extends AppTest {

    /**
     * Runs every task queued on the main looper, so clicks and fragment changes take effect before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(HomeActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    /**
     * Measures and lays the RecyclerView out at exactly 1000 by 2000; without a layout pass
     * findViewHolderForAdapterPosition finds no holders and returns null.
     */
    private static RecyclerView list(HomeActivity home, int id) {
        RecyclerView rv = home.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Clicks the view id inside the keypad's view holder at adapter position; the tests below show
     * positions 0, 1 and 4 as digits, 9 as the double-zero key and 11 as delete.
     */
    private static void key(HomeActivity home, int position, int id) {
        list(home, R.id.rv_amount_selection).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private JsonObject link(int index) {
        return server.list("payment_links").get(index).getAsJsonObject();
    }

    @Test
    public void sendALinkWithATipResendItAndSeeAllLinks() {
        HomeActivity home = loginMerchant();
        home.openScreen(PaymentLinkFragment.getInstance());
        idle();
        type(home, R.id.etPhone, "07700900123");
        type(home, R.id.etAmount, "1250.5");
        // The amount field regroups what was typed, so 1250.5 shows as "1,250.5".
        assertEquals("1,250.5", ((EditText) home.findViewById(R.id.etAmount)).getText().toString());
        type(home, R.id.etTip, "1.50");
        home.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> server.list("payment_links").size() == 1 && list(home, R.id.rvPaymentLinks).getAdapter().getItemCount() == 1);
        // The stored amount adds the tip: 1250.5 + 1.50 = 1252.0.
        assertEquals(1252.0, link(0).get("amount").getAsDouble(), 0.001);
        assertEquals("07700900123", link(0).get("phone").getAsString());

        list(home, R.id.rvPaymentLinks).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnResend).performClick();
        // Resending the same link raises its sent_count from 1 to 2 instead of adding a link.
        waitUntil(() -> link(0).get("sent_count").getAsInt() == 2);

        home.findViewById(R.id.tvViewAll).performClick();
        waitUntil(() -> home.findViewById(R.id.tabLayout) != null && list(home, R.id.rvPaymentLinks).getAdapter().getItemCount() == 1);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // The second tab of the view-all screen has no links, so the empty label shows and the
        // list holds none.
        tabs.getTabAt(1).select();
        waitUntil(() -> home.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, list(home, R.id.rvPaymentLinks).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyPhoneOrAmountAndSmallAmountsAreRefused() throws Exception {
        HomeActivity home = loginMerchant();
        home.openScreen(PaymentLinkFragment.getInstance());
        idle();
        type(home, R.id.etAmount, "10");
        home.findViewById(R.id.btnSend).performClick();
        // With an amount but no phone, the phone field gets an error and nothing is sent.
        assertEquals("Please enter phone", ((EditText) home.findViewById(R.id.etPhone)).getError().toString());
        type(home, R.id.etPhone, "07700900123");
        type(home, R.id.etAmount, "");
        home.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter amount", ((EditText) home.findViewById(R.id.etAmount)).getError().toString());
        // 0.30 is below the accepted minimum, like the keypad's "greater than 0.30" rule below.
        type(home, R.id.etAmount, "0.30");
        home.findViewById(R.id.btnSend).performClick();
        // Gives any request from the click time to reach the server before checking that none was
        // stored.
        Thread.sleep(500);
        idle();
        assertEquals(0, server.list("payment_links").size());
    }

    @Test
    public void aQrCodeIsMadeForTheAmountAndListed() {
        HomeActivity home = loginMerchant();
        QRCodeFragment qr = new QRCodeFragment();
        Bundle args = new Bundle();
        // The amount is passed as a string argument under Constants.TOTAL_AMOUNT_FOR_ARGUMENT; the
        // screen shows it with the pound sign.
        args.putString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT, "20.00");
        qr.setArguments(args);
        home.openScreen(qr);
        waitUntil(() -> server.list("payment_links").size() == 1 && ((ImageView) home.findViewById(R.id.img_qr_code)).getDrawable() != null);
        // The QR screen creates its own link, marked with qr "1", and lists it below the code.
        assertEquals("1", link(0).get("qr").getAsString());
        assertEquals("£20.00", ((TextView) home.findViewById(R.id.txtAmountDisplay)).getText().toString());
        waitUntil(() -> list(home, R.id.rvPaymentLinks).getAdapter().getItemCount() == 1);
    }

    @Test
    public void theKeypadAmountLeadsThroughTypeSelectionToAPaymentLink() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flCardReadrUsb).performClick();
        idle();
        // Key 2 alone gives an amount too small to charge, so submitting only shows the
        // minimum-amount toast.
        key(home, 2, R.id.card_number);
        home.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Amount should be greater than 0.30", ShadowToast.getTextOfLatestToast());
        // Digits enter from the right as pence: key 0, delete, then double zero turn the amount
        // into "3.00", which then passes the minimum.
        key(home, 0, R.id.card_number);
        key(home, 11, R.id.const_delete);
        key(home, 9, R.id.const_double_00);
        assertEquals("3.00", ((EditText) home.findViewById(R.id.edt_amount)).getText().toString());
        home.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("£3.00", ((TextView) home.findViewById(R.id.txtAmount)).getText().toString());
        // Item 2 of the type selection opens the payment-link form with the phone field and the
        // keypad amount already filled.
        list(home, R.id.rvSelection).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("3.00", ((EditText) home.findViewById(R.id.etAmount)).getText().toString());
        assertNotNull(home.findViewById(R.id.etPhone));
    }

    @Test
    public void aKeypadAmountInThousandsIsChargedWholeAndAClearedFieldIsNoCrash() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flCardReadrUsb).performClick();
        idle();
        key(home, 0, R.id.card_number);
        // Clearing the keypad field is handled as zero: the button reads "Charge £0.00" and
        // nothing throws.
        type(home, R.id.edt_amount, "");
        assertEquals("Charge £0.00", ((TextView) home.findViewById(R.id.btnSubmit)).getText().toString());
        // Keys 0, 1, 4, 9, 9 enter 1, 2, 5, 00, 00, i.e. 1250000 pence, shown as 12,500.00.
        for (int position : new int[]{0, 1, 4, 9, 9}) key(home, position, position == 9 ? R.id.const_double_00 : R.id.card_number);
        assertEquals("12,500.00", ((EditText) home.findViewById(R.id.edt_amount)).getText().toString());
        // The button text drops the grouping comma, showing £12500.00.
        assertEquals("Charge £12500.00", ((TextView) home.findViewById(R.id.btnSubmit)).getText().toString());
        home.findViewById(R.id.btnSubmit).performClick();
        idle();
        // Item 3 of the type selection creates the payment link at once; its stored amount is the
        // whole 12500, not cut at the comma.
        list(home, R.id.rvSelection).findViewHolderForAdapterPosition(3).itemView.performClick();
        waitUntil(() -> server.list("payment_links").size() == 1);
        assertEquals(12500.0, link(0).get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aMotoPaymentOpensThePaymentPageOfItsLink() {
        HomeActivity home = loginMerchant();
        home.openScreen(MotoPaymentFragment.getInstance());
        idle();
        type(home, R.id.etAmount, "25");
        home.findViewById(R.id.btnSend).performClick();
        // Sending the MOTO form creates a link marked moto "1" and loads exactly that link's URL,
        // ending in "/pay/1", in the WebView.
        waitUntil(() -> shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertEquals("1", link(0).get("moto").getAsString());
        assertEquals(link(0).get("link").getAsString(), shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(link(0).get("link").getAsString().endsWith("/pay/1"));
    }
}
