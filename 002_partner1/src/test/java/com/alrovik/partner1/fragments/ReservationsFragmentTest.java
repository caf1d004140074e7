/*
 * Drives the bookings board of a logged-in restaurant through the UI and checks both the screen
 * rows and the fake server's booking records. `openBoard` logs in and opens the board, and every
 * test starts with it. `rows` and `card` read the RecyclerView's attached children, so the tall
 * screen qualifier keeps every row laid out. The tests cover accepting and rejecting a booking
 * from its sheet and switching bookings off behind a password. They also open the all-bookings
 * screen and filter it by a preset period, by All, and by a date range whose from-date is capped
 * by its to-date.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The bookings board, all bookings with their date filters, and the booking actions. */
@Config(qualifiers = "w480dp-h2000dp")
public class ReservationsFragmentTest extends AppTest {

    /**
     * Set by `openBoard`. Every helper reads views through this activity, so `openBoard` must run
     * first.
     */
    private HomeActivity home;

    /**
     * Sheets and dialogs opened from the board are looked up in this fragment's child fragment
     * manager.
     */
    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void openBoard() {
        home = loginRestaurant();
        home.findViewById(R.id.flReservations).performClick();
        // Waiting for the first header means the bookings have loaded. Without it, the row and
        // card lookups could run against an empty list.
        waitUntil(() -> rows().contains("New booking (1)"));
    }

    /** The rows' texts: headers and booking numbers, joined by "|". */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        RecyclerView rv = home.findViewById(R.id.rvReservations);
        // A null list yields an empty string, so this can be polled before the screen exists. Only
        // attached children are read.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tvName);
            // Header rows have no `tvName`, so their `tvTitle` text, such as "New booking (1)", is
            // used instead.
            rows.append((text != null ? text : (TextView) rv.getChildAt(i).findViewById(R.id.tvTitle)).getText()).append('|');
        }
        return rows.toString();
    }

    private View card(String bookingId) {
        RecyclerView rv = home.findViewById(R.id.rvReservations);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && name.getText().toString().equals(bookingId)) return rv.getChildAt(i);
        }
        // Fails the test at once when no card matches, rather than returning null.
        throw new AssertionError("no card for " + bookingId);
    }

    /**
     * Records are looked up by the numeric id ("301"), while cards show the booking number
     * ("BK-301").
     */
    private JsonObject booking(String id) {
        return server.find("bookings", "id", id);
    }

    @Test
    public void theBoardGroupsTheBookings() {
        openBoard();
        // Each header counts the cards under it: one new, one in progress, and two completed.
        assertEquals("New booking (1)|BK-301|Booking in progress (1)|BK-302|Completed bookings (2)|BK-303|BK-304|", rows());
        // Booking cards share the order card, whose RTC chip is for orders only.
        assertEquals(View.GONE, card("BK-302").findViewById(R.id.chipRtc).getVisibility());
    }

    @Test
    public void aBookingIsAcceptedFromItsSheet() {
        openBoard();
        card("BK-301").performClick();
        ReservationViewBottomSheetFragment sheet = shown(screen().getChildFragmentManager(), "reservation_view");
        assertEquals("Booking #BK-301", ((TextView) sheet.requireView().findViewById(R.id.tvBookingNumber)).getText().toString());
        sheet.requireView().findViewById(R.id.btnAccept).performClick();
        ConfirmationDialogFragment confirm = shown(screen().getChildFragmentManager(), "reservation_accept");
        confirm.requireView().findViewById(R.id.btnConfirm).performClick();
        // The server record changes first, and the board is then re-read. BK-301 joins BK-302, so
        // the in-progress count becomes 2.
        waitUntil(() -> booking("301").get("status").getAsString().equals("Approved"));
        waitUntil(() -> rows().startsWith("Booking in progress (2)"));
    }

    @Test
    public void aBookingIsRejectedWithAReason() {
        openBoard();
        card("BK-301").performClick();
        ReservationViewBottomSheetFragment sheet = shown(screen().getChildFragmentManager(), "reservation_view");
        sheet.requireView().findViewById(R.id.btnReject).performClick();
        RejectReasonDialogFragment reasons = shown(screen().getChildFragmentManager(), "reject_reservation");
        RadioGroup group = reasons.requireView().findViewById(R.id.rbGroup);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        reasons.requireView().findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> booking("301").get("status").getAsString().equals("Cancel"));
        assertEquals("Fully booked", booking("301").get("cancel_reason").getAsString());
    }

    @Test
    public void bookingsAreSwitchedOffAfterThePassword() {
        openBoard();
        SwitchCompat taking = home.findViewById(R.id.switchReservations);
        taking.performClick();
        EnterPasswordDialogFragment password = shown(screen().getChildFragmentManager(), "enter_password");
        ((TextView) password.requireView().findViewById(R.id.etPassword)).setText("olive123");
        password.requireView().findViewById(R.id.btnConfirm).performClick();
        // The switch is unchecked only after a saved "No", so both conditions are polled together.
        waitUntil(() -> server.find("restaurants", "id", "101").get("booking_status").getAsString().equals("No") && !taking.isChecked());
    }

    private FilterSelectionFragment openAllAndTheFilters() {
        home.findViewById(R.id.tvViewAll).performClick();
        // The filter row is only reachable once the all-bookings screen's view exists.
        waitUntil(() -> screen() instanceof ReservationsAllFragment && home.findViewById(R.id.llFiler) != null);
        home.findViewById(R.id.llFiler).performClick();
        return shown(screen().getChildFragmentManager(), "filters");
    }

    @Test
    public void allBookingsAreShownForAPresetPeriodAndThenForARange() {
        // `deepCopy` leaves BK-304's own record untouched, and the copy takes a new id, booking
        // number and today's date.
        JsonObject today = booking("304").deepCopy();
        today.addProperty("id", 305);
        today.addProperty("booking_id", "BK-305");
        today.addProperty("booking_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // Added before `openBoard`, so the booking is present when the all-bookings screen loads.
        server.list("bookings").add(today);
        openBoard();
        FilterSelectionFragment filters = openAllAndTheFilters();
        // The default period shows only the booking dated today, which is the copied one.
        waitUntil(() -> rows().equals("Completed bookings (1)|BK-305|"));

        filters.requireView().findViewById(R.id.tvAll).performClick();
        // The All view groups bookings differently from the board: pending, cancelled, and then
        // three completed.
        waitUntil(() -> rows().startsWith("Pending bookings (1)|BK-301|Cancelled bookings (1)|BK-303|Completed bookings (3)|"));
        assertEquals("All", ((TextView) home.findViewById(R.id.tvFilter)).getText().toString());

        home.findViewById(R.id.llFiler).performClick();
        FilterSelectionFragment again = shown(screen().getChildFragmentManager(), "filters");
        again.requireView().findViewById(R.id.tvDateRange).performClick();
        View range = ((DateRangePickerDialogFragment) shown(again.getChildFragmentManager(), "date_range")).requireView();
        // The month is zero-based, so 2 is the third month, matching "/03/" in the formatted dates
        // below.
        pickDate(range.findViewById(R.id.llFromDate), 2024, 2, 12);
        pickDate(range.findViewById(R.id.llToDate), 2024, 2, 20);
        range.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> rows().equals("Completed bookings (1)|BK-304|"));
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks posted by the picker, so the chosen date is applied before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allBookingsAreShownForACustomRangeAndFromCannotPassTo() {
        openBoard();
        FilterSelectionFragment filters = openAllAndTheFilters();
        filters.requireView().findViewById(R.id.tvDateRange).performClick();
        DateRangePickerDialogFragment range = shown(filters.getChildFragmentManager(), "date_range");
        View dialog = range.requireView();
        pickDate(dialog.findViewById(R.id.llFromDate), 2024, 2, 1);
        pickDate(dialog.findViewById(R.id.llToDate), 2024, 2, 12);
        // After a to-date of the 12th is picked, reopening the from-date picker shows its max date
        // capped at that day.
        dialog.findViewById(R.id.llFromDate).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("2024/03/12", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(from.getDatePicker().getMaxDate()));
        // Dismissed without choosing, so the from-date stays on the 1st.
        from.dismiss();
        dialog.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> rows().equals("Completed bookings (1)|BK-303|"));
        // `startsWith` is used, so any text after the range is not checked.
        assertTrue(((TextView) home.findViewById(R.id.tvFilter)).getText().toString().startsWith("2024/03/01 - 2024/03/12"));
    }
}
