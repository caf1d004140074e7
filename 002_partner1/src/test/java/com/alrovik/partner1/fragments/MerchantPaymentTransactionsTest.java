/*
 * Tests the merchant's card-transaction list, an ExpandableListView grouped by day, against the
 * fake server's card_transactions list. Each test seeds charges with addCharge; open then logs in
 * and shows MerchantPaymentTransactionsFragment for live or archived items. row builds child views
 * of the first day group through the adapter, after waiting until enough rows exist, so no layout
 * pass is needed. Dialogs are found by tag on the activity's fragment manager, and refund chains
 * the amount dialog into the password dialog. setDeviceId runs before each test, so the merchant
 * screens always have a device id to send.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The merchant's card transactions by day: paging, archive and unarchive, refund, receipts. */
public class MerchantPaymentTransactionsTest extends AppTest {

    /**
     * Set by open or by the card-reader login before any drawer tap or dialog lookup.
     */
    private HomeActivity home;

    @Before
    public void setDeviceId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device-1");
    }

    /** Adds a charge to the server, made daysAgo days back at noon. */
    private JsonObject addCharge(String id, int daysAgo, String email) {
        // Each charge is 1000, a visa card, neither archived nor refunded; created holds epoch
        // seconds and transaction_date_time the same day at 12:00:00, so daysAgo 0 is today and 1
        // is yesterday. The returned object is the one put on the server list, so tests read the
        // archived and refunded flags the server later changes on it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("business_id", "701");
        t.addProperty("amount", 1000);
        t.addProperty("card_brand", "visa");
        t.addProperty("card_number", "**** 1111");
        t.addProperty("reporting_category", "charge");
        t.addProperty("created", String.valueOf(day.getTimeInMillis() / 1000));
        t.addProperty("transaction_date_time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " 12:00:00");
        t.addProperty("email", email);
        t.addProperty("archived", false);
        t.addProperty("refunded", false);
        server.list("card_transactions").add(t);
        return t;
    }

    /**
     * getInstance(archived, false) opens the archive list when archived is true; every test here
     * passes false as the second flag.
     */
    private View open(boolean archived) {
        home = loginMerchant();
        home.openScreen(MerchantPaymentTransactionsFragment.getInstance(archived, false));
        return MerchantSettingsAndChoicesTest.screen(home);
    }

    /**
     * Counts only the first day group's children, and returns 0 while the adapter is unset or has
     * no group, so waitUntil can poll it before loading finishes.
     */
    private static int rows(View screen) {
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.rvTransactions)).getExpandableListAdapter();
        return adapter == null || adapter.getGroupCount() == 0 ? 0 : adapter.getChildrenCount(0);
    }

    private static View row(View screen, int i) {
        ExpandableListView list = screen.findViewById(R.id.rvTransactions);
        waitUntil(() -> rows(screen) > i);
        // getChildView with a null convertView inflates a fresh row bound to item i, so each call
        // returns a new view that reflects the current data and role.
        return list.getExpandableListAdapter().getChildView(0, i, false, null, list);
    }

    /**
     * These dialogs are shown from the activity's own fragment manager, unlike the child-manager
     * lookup in MerchantSettingsAndChoicesTest.dialog.
     */
    private View dialog(String tag) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void transactionsAreListedByDayAndPagedOnScroll() {
        // 101 charges today and one yesterday: the first load shows 100 rows, which is the page
        // size, and reaching the end loads the remaining one, giving 101.
        for (int i = 0; i < 101; i++) addCharge("ch_t" + i, 0, null);
        addCharge("ch_y", 1, null);
        View screen = open(false);
        waitUntil(() -> rows(screen) == 100);
        ExpandableListView list = screen.findViewById(R.id.rvTransactions);
        // The list is laid out at a phone size before and after moving to the last item, so it can
        // report that its end is visible and ask for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 1080, 1920);
        waitUntil(() -> rows(screen) == 101);
        // The yesterday filter leaves only ch_y; the header is checked by its day-number prefix
        // and its month-and-year suffix, so any text between may vary.
        screen.findViewById(R.id.btnYesterday).performClick();
        waitUntil(() -> rows(screen) == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String shown = ((TextView) screen.findViewById(R.id.tvMonth)).getText().toString();
        assertTrue(shown, shown.startsWith(new SimpleDateFormat("d", Locale.US).format(yesterday.getTime()))
                && shown.endsWith(new SimpleDateFormat(" MMM yyyy", Locale.US).format(yesterday.getTime())));
    }

    @Test
    public void selectedTransactionsAreArchivedAndUnarchived() {
        JsonObject charge = addCharge("ch_a", 0, null);
        View screen = open(false);
        // The row must exist before selection mode starts; selecting it and archiving flips the
        // server flag and empties the live list.
        row(screen, 0);
        screen.findViewById(R.id.tvSelectTransactions).performClick();
        row(screen, 0).findViewById(R.id.llMainLayout).performClick();
        screen.findViewById(R.id.btnArchive).performClick();
        waitUntil(() -> charge.get("archived").getAsBoolean() && rows(screen) == 0);

        // In the archive list the same button reads Unarchive and clears the flag again.
        View archive = open(true);
        assertEquals("Unarchive", ((TextView) archive.findViewById(R.id.btnArchive)).getText().toString());
        row(archive, 0);
        archive.findViewById(R.id.tvSelectTransactions).performClick();
        row(archive, 0).findViewById(R.id.llMainLayout).performClick();
        archive.findViewById(R.id.btnArchive).performClick();
        waitUntil(() -> !charge.get("archived").getAsBoolean());
    }

    /**
     * Refund on row 0 opens enter_amount; confirming it opens password, whose confirm sends the
     * refund. The amount is typed in pounds with decimals.
     */
    private void refund(View screen, String amount, String password) {
        row(screen, 0).findViewById(R.id.btnRefund).performClick();
        View amountDialog = dialog("enter_amount");
        ((EditText) amountDialog.findViewById(R.id.etAmount)).setText(amount);
        amountDialog.findViewById(R.id.btnConfirm).performClick();
        View passwordDialog = dialog("password");
        ((EditText) passwordDialog.findViewById(R.id.etPassword)).setText(password);
        passwordDialog.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void aRefundTakesTheAmountThenTheBusinessPassword() {
        JsonObject charge = addCharge("ch_r", 0, null);
        View screen = open(false);
        // A wrong password shows a toast and stores no refund; a refund's id is re_ plus the
        // charge id.
        refund(screen, "4.00", "wrong");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("card_transactions", "id", "re_ch_r"));

        // With admin1 the charge is marked refunded, and the 4.00 typed is stored as 400.
        refund(screen, "4.00", "admin1");
        waitUntil(() -> "Transaction refunded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.get("refunded").getAsBoolean());
        assertEquals(400, server.find("card_transactions", "id", "re_ch_r").get("amount").getAsInt());
    }

    @Test
    public void aSupervisorLoginTakesTheRefundAwayFromTheOpenList() {
        addCharge("ch_p", 0, null);
        View screen = open(false);
        // The refund button shows for the merchant; after the supervisor login and a looper idle,
        // a freshly built row hides it, so the open list follows the new role.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.btnRefund).getVisibility());
        home.findViewById(R.id.flSupervisorLogin).performClick();
        View login = shown(home.getSupportFragmentManager(), "supervisor_login").getView();
        ((TextView) login.findViewById(R.id.etPassword)).setText("super1");
        login.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.btnRefund).getVisibility());
    }

    @Test
    public void aCardReaderPaymentIsListedFirstWithItsReceiptAndRefund() {
        // The card-reader payment reaches the server as ch_1 and heads the list, shown as £12.50
        // with its brand.
        home = CardReaderPaymentTest.payByCardReader();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment successful"));
        settle();
        home.openScreen(MerchantPaymentTransactionsFragment.getInstance(false, false));
        View screen = MerchantSettingsAndChoicesTest.screen(home);
        assertEquals("£12.50", ((TextView) row(screen, 0).findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("visa", ((TextView) row(screen, 0).findViewById(R.id.tvBrand)).getText().toString());

        row(screen, 0).findViewById(R.id.btnSendReceiptMobile).performClick();
        View receipt = dialog("send_receipt");
        ((EditText) receipt.findViewById(R.id.etIP)).setText("guest@example.com");
        receipt.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> server.list("sent_receipts").size() == 1);
        assertEquals("ch_1", server.list("sent_receipts").get(0).getAsJsonObject().get("transaction_id").getAsString());
        settle();

        refund(screen, "4.00", "admin1");
        waitUntil(() -> "Transaction refunded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(400, server.find("card_transactions", "id", "re_ch_1").get("amount").getAsInt());
    }

    @Test
    public void aReceiptGoesByEmailOnlyToAWellFormedAddressOrBySms() {
        // The charge's stored email prefills the receipt dialog; an address that is not well
        // formed gets a field error and nothing is sent.
        addCharge("ch_s", 0, "not-an-email");
        View screen = open(false);
        View sendButton = row(screen, 0).findViewById(R.id.btnSendReceiptMobile);
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        sendButton.performClick();
        View receipt = dialog("send_receipt");
        EditText to = receipt.findViewById(R.id.etIP);
        assertEquals("not-an-email", to.getText().toString());
        receipt.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter valid email", to.getError().toString());
        assertEquals(0, server.list("sent_receipts").size());
        to.setText("guest@example.com");
        receipt.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> server.list("sent_receipts").size() == 1);
        assertEquals("guest@example.com", server.list("sent_receipts").get(0).getAsJsonObject().get("email").getAsString());
        settle();

        // Tab 1 switches the dialog to SMS while reusing the same field for the number, and the
        // sent record then carries mobile_number.
        row(screen, 0).findViewById(R.id.btnSendReceiptMobile).performClick();
        View sms = dialog("send_receipt");
        TabLayout tabs = sms.findViewById(R.id.tabsLayout);
        tabs.selectTab(tabs.getTabAt(1));
        ((EditText) sms.findViewById(R.id.etIP)).setText("07700900123");
        sms.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> server.list("sent_receipts").size() == 2);
        assertNotNull(server.list("sent_receipts").get(1).getAsJsonObject().get("mobile_number"));
    }
}
