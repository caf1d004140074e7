/*
 * Drives the restaurant order board end to end through HomeActivity against the stub server,
 * checking both the screen and the stored order records. Each test first calls openBoard, which
 * logs in, opens the orders screen and waits until the list has rows. card and openSheet then find
 * an order's card by its number and open its bottom sheet. rows flattens the visible list into
 * section titles and order names, and texts joins them with '|' so a whole board can be checked as
 * one string. Actions are confirmed by polling the server's order record with waitUntil until the
 * change lands.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.media.MediaPlayer;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.services_receivers.AlrovikPartnerService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The order board, the order sheet and its actions, against the stub server. */
@Config(qualifiers = "w480dp-h2000dp")
public class OrdersFragmentTest extends AppTest {

    /**
     * Both fields are set by openBoard, which every test calls first; the helpers below assume
     * they are filled.
     */
    private HomeActivity home;
    private OrdersFragment board;

    private void openBoard() {
        home = loginRestaurant();
        home.findViewById(R.id.flOrders).performClick();
        // The list fills only after the orders arrive, so waiting for a row first means board is
        // read once the orders screen is really in the nav host.
        waitUntil(() -> rows().size() > 0);
        board = (OrdersFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * Collects, in child order, each on-screen row's order name, or its title for rows without one
     * (section headings such as "New order (2)"). Only laid-out children are seen, so the tall
     * screen size set on the class decides how many rows appear.
     */
    private List<TextView> rows() {
        List<TextView> rows = new ArrayList<>();
        RecyclerView rv = home.findViewById(R.id.rvOrders);
        // rv is null while the board is not shown yet; the loop then returns an empty list, so
        // waitUntil keeps polling instead of failing.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tvName);
            rows.add(text != null ? text : rv.getChildAt(i).findViewById(R.id.tvTitle));
        }
        return rows;
    }

    /**
     * Matches by contains, so the first card whose name holds orderNumber wins; a shorter number
     * could match a longer one.
     */
    private View card(String orderNumber) {
        for (TextView row : rows()) {
            // Headings carry no tvName, so skipping them limits the upward parent walk to order
            // rows, which climb until the cvOrder card.
            if (row.getId() != R.id.tvName) continue;
            View card = row;
            while (card.getId() != R.id.cvOrder) card = (View) card.getParent();
            if (row.getText().toString().contains(orderNumber)) return card;
        }
        // Reached when no visible order row holds the number, which fails the test with that
        // number in the message.
        throw new AssertionError("no card for " + orderNumber);
    }

    /**
     * Clicks the card, takes the sheet shown under the "orders" tag in the board's child manager,
     * and waits until its order id is filled so callers see a populated sheet.
     */
    private OrderViewBottomSheetFragment openSheet(String orderNumber) {
        card(orderNumber).performClick();
        OrderViewBottomSheetFragment sheet = shown(board.getChildFragmentManager(), "orders");
        TextView orderId = sheet.requireView().findViewById(R.id.tvOrderId);
        waitUntil(() -> orderId.getText().length() > 0);
        return sheet;
    }

    /**
     * Looks up the stub server's order record whose "id" field equals id; tests read status and
     * other fields from it.
     */
    private JsonObject order(String id) {
        return server.find("orders", "id", id);
    }

    /**
     * Checks every radio button whose text equals label exactly; a label with no match checks
     * nothing.
     */
    private static void choose(Fragment fragment, int groupId, String label) {
        RadioGroup group = fragment.requireView().findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(label)) button.setChecked(true);
        }
    }

    /**
     * Appends '|' after every text, so rows "A" and "B" give "A|B|"; a row's own line breaks stay,
     * as in "Pickup - Unpaid\n#AL-9002".
     */
    private static String texts(List<TextView> rows) {
        StringBuilder all = new StringBuilder();
        for (TextView row : rows) all.append(row.getText()).append('|');
        return all.toString();
    }

    @Test
    public void theBoardGroupsTheUnarchivedOrders() {
        openBoard();
        String board = texts(rows());
        // Sections come in order with their counts in brackets; the pre-order row's name spans two
        // lines. AL-9006 is missing from the board but appears in the all-orders list tested
        // below.
        assertTrue(board, board.startsWith("Pre order (1)|Pickup - Unpaid\n#AL-9002|New order (2)|"));
        assertTrue(board, board.contains("Order in progress (1)|#AL-9004|Completed order (1)|#AL-9005|"));
        assertFalse(board, board.contains("AL-9006"));
    }

    @Test
    public void theSheetShowsTheOrdersLinesAndTotals() {
        openBoard();
        // The sheet for AL-9001 shows two cart lines, one surcharge, subtotal £24.50, total £28.00
        // and the card masked to its last four digits.
        View sheet = openSheet("AL-9001").requireView();
        assertEquals("Order #AL-9001", ((TextView) sheet.findViewById(R.id.tvOrderId)).getText().toString());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rvCartItems)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.rvSurCharges)).getAdapter().getItemCount());
        assertEquals("£24.50", ((TextView) sheet.findViewById(R.id.tvSubtotal)).getText().toString());
        assertEquals("£28.00", ((TextView) sheet.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("**** 4242", ((TextView) sheet.findViewById(R.id.tvCardDetails)).getText().toString());
    }

    @Test
    public void aTableOrderIsAcceptedAtOnce() {
        openBoard();
        // Accepting AL-9003 needs no time choice: the status changes at once and Order in progress
        // rises from 1 to 2.
        openSheet("AL-9003").requireView().findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> order("9003").get("status").getAsString().equals("Accepted"));
        waitUntil(() -> texts(rows()).contains("Order in progress (2)"));
    }

    @Test
    public void aDeliveryOrderIsAcceptedWithAPreparationTime() {
        openBoard();
        OrderViewBottomSheetFragment sheet = openSheet("AL-9001");
        sheet.requireView().findViewById(R.id.btnAccept).performClick();
        // For AL-9001 accepting opens a set-time sheet in the board's child manager instead;
        // confirming before a choice only shows a toast and sends nothing.
        OrderSetTimeBottomSheetFragment setTime = shown(board.getChildFragmentManager(), "accept_order_set_time");
        setTime.requireView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please select a time", ShadowToast.getTextOfLatestToast());

        choose(setTime, R.id.rgTime, "30 min");
        // Taken before the click so the check below can bracket the moment the preparation time
        // was computed.
        long before = System.currentTimeMillis();
        setTime.requireView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> order("9001").get("status").getAsString().equals("Accepted"));
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String preparation = order("9001").get("preparation").getAsString();
        // The stored time is "hh:mm a" of now plus 30 minutes. Either side of the request is
        // accepted because a minute can turn in between: clicked at 7:59:59 PM gives 08:29 PM,
        // stored at 8:00:01 PM gives 08:30 PM.
        assertTrue(preparation.equals(format.format(before + 30 * 60000L)) || preparation.equals(format.format(System.currentTimeMillis() + 30 * 60000L)));
    }

    @Test
    public void anAcceptedOrderIsDelayed() {
        openBoard();
        openSheet("AL-9004").requireView().findViewById(R.id.btnDelayOrder).performClick();
        // Unlike the accept sheet, the delay sheet is shown in the activity's own fragment
        // manager.
        OrderSetTimeBottomSheetFragment setTime = shown(home.getSupportFragmentManager(), "delay_order_set_time");
        choose(setTime, R.id.rgTime, "45 min");
        setTime.requireView().findViewById(R.id.btnConfirm).performClick();
        // Only checks that the prior 07:30 PM value changed, not what the 45-minute delay set it
        // to.
        waitUntil(() -> !order("9004").get("preparation").getAsString().equals("07:30 PM"));
    }

    @Test
    public void anOrderIsRejectedWithAReason() {
        openBoard();
        OrderViewBottomSheetFragment sheet = openSheet("AL-9001");
        // The reject dialog is shown in the sheet's child manager, one level below the board's.
        sheet.requireView().findViewById(R.id.btnReject).performClick();
        RejectReasonDialogFragment reasons = shown(sheet.getChildFragmentManager(), "reject_order");
        reasons.requireView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        // Validation runs in steps: no choice gives one toast, "Other" without text gives another,
        // and only a typed reason lets the request go out.
        choose(reasons, R.id.rbGroup, "Other");
        reasons.requireView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());

        ((EditText) reasons.requireView().findViewById(R.id.etOtherReason)).setText("Oven broken");
        reasons.requireView().findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> order("9001").get("status").getAsString().equals("Failed"));
        // The typed text is stored unchanged as failed_reason.
        assertEquals("Oven broken", order("9001").get("failed_reason").getAsString());
    }

    @Test
    public void anAcceptedOrderIsMarkedPickedUpAfterTheConfirmation() {
        openBoard();
        // The chip on the in-progress card asks first in a dialog tagged "order_accepted";
        // confirming sets Delivered and Completed order rises from 1 to 2.
        card("AL-9004").findViewById(R.id.Chip).performClick();
        ConfirmationDialogFragment confirm = shown(board.getChildFragmentManager(), "order_accepted");
        assertEquals("Mark as picked up", ((TextView) confirm.requireView().findViewById(R.id.tvTitle)).getText().toString());
        confirm.requireView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> order("9004").get("status").getAsString().equals("Delivered"));
        waitUntil(() -> texts(rows()).contains("Completed order (2)"));
    }

    @Test
    public void aPreOrderReminderIsScheduledAndFires() {
        openBoard();
        OrderViewBottomSheetFragment sheet = openSheet("AL-9002");
        sheet.requireView().findViewById(R.id.btnReminder).performClick();
        PreorderSetReminderFragment reminder = shown(sheet.getChildFragmentManager(), "set_reminder");
        choose(reminder, R.id.rgTime, "1 hour before");
        reminder.requireView().findViewById(R.id.btnReminder).performClick();

        // Robolectric records alarms without firing them, so the test reads the next scheduled one
        // from the shadow.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time for the "1 hour before" choice, formatted as day/month and 24-hour time
        // in the default time zone.
        assertEquals("24/12 11:00", new SimpleDateFormat("dd/MM HH:mm", Locale.US).format(alarm.getTriggerAtMs()));
        try {
            // Sends the alarm's PendingIntent by hand; any send failure is rethrown as
            // AssertionError so the test fails rather than passing silently.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A log line containing "targetTime" shows that the fired alarm was handled.
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).contains("targetTime")));
    }

    @Test
    public void onlineOrderingIsSwitchedAfterThePassword() {
        openBoard();
        SwitchCompat online = home.findViewById(R.id.switchOrders);
        // Toggling the switch does not change ordering by itself; it opens a password dialog in
        // the board's child manager.
        online.performClick();
        EnterPasswordDialogFragment password = shown(board.getChildFragmentManager(), "enter_password");
        ((EditText) password.requireView().findViewById(R.id.etPassword)).setText("wrong");
        password.requireView().findViewById(R.id.btnConfirm).performClick();
        // A wrong password puts an error on the field once the check returns, and the dialog stays
        // open.
        waitUntil(() -> ((EditText) password.requireView().findViewById(R.id.etPassword)).getError() != null);

        ((EditText) password.requireView().findViewById(R.id.etPassword)).setText("olive123");
        password.requireView().findViewById(R.id.btnConfirm).performClick();
        // With the right password the server's restaurant 101 gets online_order "No", the switch
        // ends unchecked, the dialog closes and the saved logged-in restaurant copies the new
        // value.
        waitUntil(() -> server.find("restaurants", "id", "101").get("online_order").getAsString().equals("No"));
        waitUntil(() -> !online.isChecked() && password.getDialog() == null);
        assertEquals("No", MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().online_order);
    }

    @Test
    public void theRtcActionIsSent() {
        openBoard();
        View chip = card("AL-9004").findViewById(R.id.chipRtc);
        // The RTC chip is visible on AL-9004's card; clicking it makes the server record an
        // rtc_sent field on that order.
        assertEquals(View.VISIBLE, chip.getVisibility());
        chip.performClick();
        waitUntil(() -> order("9004").has("rtc_sent"));
    }

    @Test
    public void allOrdersListsTheArchivedOnesToo() {
        openBoard();
        home.findViewById(R.id.tvAllOrders).performClick();
        // Waits for the nav host to swap to OrdersAllFragment and for its heading to count six
        // orders, which include AL-9006.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof OrdersAllFragment
                && texts(rows()).startsWith("All orders (6)"));
        assertTrue(texts(rows()).contains("AL-9006"));
    }

    @Test
    public void theServicePollsTheCountsIntoTheBadgesAndANewOrderRingsAndShows() {
        openBoard();
        // Opening the board has started AlrovikPartnerService, the next service the application
        // recorded as started.
        assertEquals(AlrovikPartnerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Deep copy so changing id and number makes a distinct order 9007 without touching 9003 in
        // the server's list.
        JsonObject newOrder = order("9003").deepCopy();
        newOrder.addProperty("id", "9007");
        newOrder.addProperty("order_number", "AL-9007");
        server.list("orders").add(newOrder);
        List<MediaPlayer> players = new ArrayList<>();
        // Each media source reports a 1000 ms duration so the shadow MediaPlayer can prepare and
        // play, and the create listener keeps every player for the isPlaying check.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Sets the process list the ActivityManager reports to empty before the service runs.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());

        // Calls fetchCounts on a freshly created service instance directly, so the counts and the
        // new order are fetched now.
        Robolectric.buildService(AlrovikPartnerService.class).create().get().fetchCounts();
        TextView badge = home.findViewById(R.id.tvOrdersCount);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && texts(rows()).contains("AL-9007"));
        // The orders badge reads 4 and the reservations badge 1, and the first player created for
        // the new order is playing.
        assertEquals("4", badge.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tvReservationsCount)).getText().toString());
        assertTrue(players.get(0).isPlaying());
    }
}
