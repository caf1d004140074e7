/*
 * Walks Settings into Restaurant management and checks that each editor writes the expected fields
 * to the fake server's restaurant 101, or to its offers and vouchers lists. `open` navigates by
 * clicking the given row ids in turn on whatever screen is current. `current` idles the main
 * looper before each lookup, so pending fragment changes are applied first. Dialogs opened by an
 * editor are found by tag in the current fragment's child manager, except the time picker and the
 * voucher sheet, which sit on the activity's manager. `row` forces a layout so RecyclerView items
 * exist before they are clicked.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Restaurant management: switches, minimum order, hours, delivery fees, auto discounts and vouchers. */
public class RestaurantManagementTest extends AppTest {

    /**
     * Set by `open`. Every other helper depends on it, so each test calls `open` first.
     */
    private HomeActivity home;

    /** Logs in and opens Settings, then Restaurant management, then the given rows in turn. */
    private View open(int... rows) {
        home = loginRestaurant();
        home.openScreen(SettingsFragment.getInstance());
        screen().findViewById(R.id.llManagement).performClick();
        // Each click moves to a deeper screen. The next id is then found on the new current
        // screen, so the order of the ids matters.
        for (int row : rows) screen().findViewById(row).performClick();
        return screen();
    }

    private Fragment current() {
        // Lets pending fragment transactions and posted work finish, so the nav host holds the
        // screen just navigated to.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private View screen() {
        return current().getView();
    }

    private void enterAmount(String tag, String amount) {
        // Fetches the dialog by tag each time. A rejected entry therefore leaves the same dialog
        // open for the next call.
        View dialog = shown(current().getChildFragmentManager(), tag).getView();
        ((EditText) dialog.findViewById(R.id.etAmount)).setText(amount);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    private JsonObject restaurant() {
        return server.find("restaurants", "id", "101");
    }

    private static View row(View list, int id, int position) {
        RecyclerView rv = list.findViewById(id);
        // Measuring with 0 specs and laying out at 1000 by 4000 makes the list create its item
        // views. Without this, `getChildAt` can return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv.getChildAt(position);
    }

    @Test
    public void onlineOrderingChangesOnlyWithTheRightPassword() {
        View options = open(R.id.llOrderOptions);
        SwitchCompat online = options.findViewById(R.id.switchOrders);
        online.performClick();
        View password = shown(current().getChildFragmentManager(), "enter_password").getView();
        ((EditText) password.findViewById(R.id.etPassword)).setText("wrong");
        password.findViewById(R.id.btnConfirm).performClick();
        // A wrong password only sets an error on the field, and the saved value stays "Yes".
        waitUntil(() -> ((EditText) password.findViewById(R.id.etPassword)).getError() != null);
        assertEquals("Yes", restaurant().get("online_order").getAsString());

        ((EditText) password.findViewById(R.id.etPassword)).setText("olive123");
        password.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> restaurant().get("online_order").getAsString().equals("No"));
        // Idled after the save so the switch reflects it. Otherwise `isChecked` could still show
        // the old state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(online.isChecked());
    }

    @Test
    public void dineInAndTipsAreSaved() {
        View dinein = open(R.id.llDineinOptions);
        dinein.findViewById(R.id.switchTips).performClick();
        dinein.findViewById(R.id.switchOrders).performClick();
        dinein.findViewById(R.id.btnUpdate).performClick();
        // Each switch flips its current state. Tips end up on ("1") and dine-in off ("0"), both
        // saved by one update.
        waitUntil(() -> restaurant().get("gratuity").getAsString().equals("1"));
        assertEquals("0", restaurant().get("dine_in").getAsString());
    }

    @Test
    public void minimumOrderRefusesAnEmptyAmountAndSavesANewOne() {
        View requirements = open(R.id.llOrderOptions, R.id.llOrderRequirements);
        requirements.findViewById(R.id.cvOrderValue).performClick();
        // An empty amount keeps the dialog open with an error, which is read back from the same
        // dialog below.
        enterAmount("Enter amount", "");
        View dialog = shown(current().getChildFragmentManager(), "Enter amount").getView();
        assertEquals("Please enter amount", ((EditText) dialog.findViewById(R.id.etAmount)).getError().toString());
        enterAmount("Enter amount", "15");
        waitUntil(() -> restaurant().get("minimum_order").getAsString().equals("15"));
        // The saved 15 is shown with a "£" prefix.
        assertEquals("£15", ((TextView) requirements.findViewById(R.id.tvOrderValue)).getText().toString());
    }

    @Test
    public void deliveryHoursRefuseAnEndBeforeTheStartAndSaveAValidRange() {
        View hours = open(R.id.llOpeningHours, R.id.llDeliveryHours);
        hours.findViewById(R.id.tvEditTuesdayM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimeRangePickerFragment picker = (TimeRangePickerFragment) home.getSupportFragmentManager().findFragmentByTag("time");
        // Sets only the end time to 9:00. The start is 11:00, as the text below shows, so the
        // range ends before it starts and is refused with a toast.
        picker.toListener.onTimeSet(null, 9, 0);
        picker.getView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("Invalid time range selected", ShadowToast.getTextOfLatestToast());

        // The same picker instance stays open after the refusal, so a later end of 15:00 can be
        // confirmed.
        picker.toListener.onTimeSet(null, 15, 0);
        picker.getView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("11:00 AM - 03:00 PM", ((TextView) hours.findViewById(R.id.tvTuesdayM)).getText().toString());
        hours.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> restaurant().get("tuesday_first_closetime").getAsString().equals("03:00 PM"));
        // Monday was not edited, yet its status is checked as saved "Close".
        assertEquals("Close", restaurant().get("monday_status").getAsString());
    }

    @Test
    public void collectionHoursSaveAnEditedRangeAndAClosedDay() {
        View hours = open(R.id.llOpeningHours, R.id.llCollectionHours);
        // Switching this row off disables Friday's edit control as well.
        hours.findViewById(R.id.swFridayE).performClick();
        assertFalse(hours.findViewById(R.id.tvEditFridayM).isEnabled());
        hours.findViewById(R.id.tvEditSaturdayE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimeRangePickerFragment picker = (TimeRangePickerFragment) home.getSupportFragmentManager().findFragmentByTag("time");
        // Only the start changes. The end shows 09:30 PM, so it kept its prior value.
        picker.fromListener.onTimeSet(null, 18, 15);
        picker.getView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("06:15 PM - 09:30 PM", ((TextView) hours.findViewById(R.id.tvSaturdayE)).getText().toString());
        hours.findViewById(R.id.btnUpdate).performClick();
        // Collection hours are saved in the nested `restaurant_timing` object, with keys prefixed
        // "pick_".
        waitUntil(() -> restaurant().getAsJsonObject("restaurant_timing").get("pick_saturday_second_opentime").getAsString().equals("06:15 PM"));
        assertEquals("Close", restaurant().getAsJsonObject("restaurant_timing").get("pick_friday_status").getAsString());
    }

    @Test
    public void deliveryFeesAreEditedAndDeleted() {
        View fees = open(R.id.llOrderOptions, R.id.llDeliveryFee);
        // Row 0's fee is edited and row 1 is deleted. One update then saves both changes, leaving
        // one setting with charge 2.25.
        row(fees, R.id.rvDeliveryFees, 0).findViewById(R.id.cvDeliveryFee).performClick();
        enterAmount("delivery_fee", "2.25");
        // The list is laid out again here, so the delete hits the row as it is after the edit.
        row(fees, R.id.rvDeliveryFees, 1).findViewById(R.id.llDelete).performClick();
        fees.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> restaurant().getAsJsonArray("delivery_setting").size() == 1);
        assertEquals("2.25", restaurant().getAsJsonArray("delivery_setting").get(0).getAsJsonObject().get("delivery_charge").getAsString());
    }

    @Test
    public void autoDiscountsRefuseAnIncompleteOfferAndSaveACompletedOne() {
        View offers = open(R.id.llOffers, R.id.llAutoDiscount);
        // The add control becomes visible only after loading, and clicking earlier could do
        // nothing.
        waitUntil(() -> offers.findViewById(R.id.cvAdd).getVisibility() == View.VISIBLE);
        offers.findViewById(R.id.cvAdd).performClick();
        offers.findViewById(R.id.btnUpdate).performClick();
        // A blank added offer is not saved, so the server still holds one offer.
        assertEquals(1, server.list("offers").size());

        // Index 1 is the newly added row, after the one existing offer.
        View added = row(offers, R.id.rvAutoDiscounts, 1);
        added.findViewById(R.id.cvOfferPercentage).performClick();
        enterAmount("enter_discount", "15");
        added.findViewById(R.id.cvOrderValue).performClick();
        enterAmount("order_value", "30");
        ((CheckBox) row(offers, R.id.rvAutoDiscounts, 1).findViewById(R.id.cbDinein)).setChecked(true);
        offers.findViewById(R.id.btnUpdate).performClick();
        waitUntil(() -> server.list("offers").size() == 2);
        JsonObject saved = server.list("offers").get(1).getAsJsonObject();
        // The entered 15 is stored as `normal_percentage`, compared as a float with zero
        // tolerance.
        assertEquals(15f, saved.get("normal_percentage").getAsFloat(), 0f);
        assertEquals(true, saved.get("dinein_type").getAsBoolean());
    }

    @Test
    public void voucherCodesAreAddedAndDeleted() {
        View vouchers = open(R.id.llOffers, R.id.llDiscountCode);
        // Waits for the one existing voucher, so the counts below start from 1.
        waitUntil(() -> ((RecyclerView) vouchers.findViewById(R.id.rvVoucherCodes)).getAdapter().getItemCount() == 1);
        vouchers.findViewById(R.id.cvAdd).performClick();
        // The voucher sheet lives on the activity's fragment manager, not the current screen's
        // child manager.
        View sheet = shown(home.getSupportFragmentManager(), "voucher_code").getView();
        ((EditText) sheet.findViewById(R.id.etCode)).setText("PIZZA10");
        sheet.findViewById(R.id.rbPercentage).performClick();
        ((EditText) sheet.findViewById(R.id.etOfferValue)).setText("10");
        sheet.findViewById(R.id.btnSubmit).performClick();
        // Code, type and value alone are refused, and the count stays 1. Checking delivery then
        // lets the same sheet submit.
        assertEquals(1, server.list("vouchers").size());
        ((CheckBox) sheet.findViewById(R.id.cbDelivery)).setChecked(true);
        sheet.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> server.list("vouchers").size() == 2);
        assertEquals("percentage", server.list("vouchers").get(1).getAsJsonObject().get("offer_mode").getAsString());

        waitUntil(() -> ((RecyclerView) vouchers.findViewById(R.id.rvVoucherCodes)).getAdapter().getItemCount() == 2);
        // Row 0 is the older voucher. After deleting it, only the new "PIZZA10" remains.
        row(vouchers, R.id.rvVoucherCodes, 0).findViewById(R.id.llDelete).performClick();
        waitUntil(() -> server.list("vouchers").size() == 1);
        assertEquals("PIZZA10", server.list("vouchers").get(0).getAsJsonObject().get("voucher_code").getAsString());
    }
}
