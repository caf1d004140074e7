/*
 * Drives the merchant dashboard in Robolectric against a fake server whose statements,
 * card_transactions and device_registrations lists each test seeds or edits before the screen
 * opens. open writes the ANDROID_ID, logs the merchant in, taps the drawer entry and returns the
 * root view of whatever fragment the nav host holds. Loading is asynchronous, so every check first
 * polls with waitUntil. day and addStatement build dated statement rows for the chart, and
 * supervisorLogin with visibleLinks check how a role change redraws a dashboard that is already
 * open. The shared home field must be set, by open or by loginMerchant, before the drawer helpers
 * run.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.utils.Constants;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The merchant dashboard: the device approval check, the payments chart, recent payments, the print report, its links. */
public class MerchantDashboardTest extends AppTest {

    /**
     * Activity from the latest login; supervisorLogin and every drawer tap read it, so a test sets
     * it before using them.
     */
    private HomeActivity home;

    /** Logs the merchant in on a device with this ANDROID_ID and opens the dashboard from the drawer. */
    private View open(String deviceId) {
        // The id is written before logging in because the dashboard reports it, as the approval
        // error in the first test shows.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, deviceId);
        home = loginMerchant();
        home.findViewById(R.id.flMerchantOverview).performClick();
        return MerchantSettingsAndChoicesTest.screen(home);
    }

    /**
     * Returns a yyyy-MM-dd day in the month monthsBack before the current one. The date is pinned
     * to the 1st before months are subtracted, and dayOfMonth is applied after, so day(1, 3) is
     * the 3rd of last month. Locale.US keeps the digits ASCII for the substring checks below.
     */
    private static String day(int monthsBack, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DATE, 1);
        day.add(Calendar.MONTH, -monthsBack);
        day.set(Calendar.DATE, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /**
     * Appends a statement for business 701; its id is st plus the list size before adding, so ids
     * run st0, st1 and so on in insertion order and differ while nothing is removed.
     */
    private void addStatement(String toDate, float netTotal) {
        JsonObject st = new JsonObject();
        st.addProperty("id", "st" + server.list("statements").size());
        st.addProperty("business_id", "701");
        st.addProperty("to_date", toDate);
        st.addProperty("net_total", netTotal);
        server.list("statements").add(st);
    }

    @Test
    public void aRegisteredDeviceIsRefusedUntilTheProviderApprovesIt() {
        // test-device-1 has no approved registration, so the dashboard shows an error naming the
        // device and hides the refreshable content.
        View screen = open("test-device-1");
        waitUntil(() -> screen.findViewById(R.id.tvErrorMessage).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) screen.findViewById(R.id.tvErrorMessage)).getText().toString().contains("test-device-1 is not approved"));
        assertEquals(View.GONE, screen.findViewById(R.id.swipeRefreshLayout).getVisibility());

        // Choosing the first business registers the device with it, restarts at the splash screen
        // and leaves the server registration pending.
        home.findViewById(R.id.flBusinessChange).performClick();
        View businesses = MerchantSettingsAndChoicesTest.screen(home);
        MerchantSettingsAndChoicesTest.tapRow(businesses.findViewById(R.id.rvRestaurants), 0);
        businesses.findViewById(R.id.btnDone).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject registration = server.find("device_registrations", "device_id", "test-device-1");
        assertEquals("pending", registration.get("status").getAsString());

        // Reopening shows the pending state with a refresh button; approving the server row and
        // tapping refresh brings the content back, and the recent list then fills with two
        // payments.
        home.findViewById(R.id.flMerchantOverview).performClick();
        View pending = MerchantSettingsAndChoicesTest.screen(home);
        waitUntil(() -> pending.findViewById(R.id.btnRefresh).getVisibility() == View.VISIBLE);
        registration.addProperty("status", "approved");
        pending.findViewById(R.id.btnRefresh).performClick();
        waitUntil(() -> pending.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pending.findViewById(R.id.tvErrorMessage).getVisibility());
        RecyclerView recent = pending.findViewById(R.id.rvRecentTransactions);
        waitUntil(() -> recent.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theChartSumsEachDaysStatementsForTheRangeAndListsRecentPayments() {
        // Two statements on the 1st of this month, one on the 2nd and one on the 3rd of last
        // month. The default range is this month and same-day totals add up, so bar 0 is 5 (the
        // 2nd) and bar 1 is 12 (10 + 2 on the 1st): later days come first.
        addStatement(day(0, 1), 10f);
        addStatement(day(0, 1), 2f);
        addStatement(day(0, 2), 5f);
        addStatement(day(1, 3), 7f);
        View screen = open("start-device-701");
        BarChart chart = screen.findViewById(R.id.barMerchantPayments);
        waitUntil(() -> chart.getData() != null);
        List<BarEntry> bars = chart.getData().getDataSets().get(0).getEntries();
        assertEquals(2, bars.size());
        assertEquals(5f, bars.get(0).getY(), 0.001f);
        assertEquals(12f, bars.get(1).getY(), 0.001f);
        // Bar labels read dd/MM/yy; a date of the form yyyy-MM-01 becomes 01/MM/yy, taking the
        // month from characters 5–6 and the year's last two digits from characters 2–3.
        String first = day(0, 1);
        assertEquals("01/" + first.substring(5, 7) + "/" + first.substring(2, 4), chart.getXAxis().getFormattedLabel(1));

        // Last month holds only the statement of 7, so a single bar remains.
        screen.findViewById(R.id.btnLastMonth).performClick();
        waitUntil(() -> chart.getData().getDataSets().get(0).getEntries().size() == 1);
        assertEquals(7f, chart.getData().getDataSets().get(0).getEntries().get(0).getY(), 0.001f);

        // Tapping row 1 must leave it bound, with its amount shown in pounds with two decimals.
        RecyclerView recent = screen.findViewById(R.id.rvRecentTransactions);
        MerchantSettingsAndChoicesTest.tapRow(recent, 1);
        assertEquals("£24.50", ((TextView) recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void thePrintReportPrintsTheChosenDaysTotals() throws Exception {
        // With Sunmi as the default printer the dashboard prints through its SunmiPrinter, whose
        // printed lines the test reads.
        MyApp.getInstance().getMyPreferences().saveDefaultPrinter("Sunmi");
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_today");
        charge.addProperty("business_id", "701");
        charge.addProperty("amount", 1500);
        charge.addProperty("reporting_category", "charge");
        // Both transactions fall on today, which the report covers when the options dialog is
        // confirmed unchanged; amounts 1500 and 500 print as 15.00 and 5.00.
        charge.addProperty("transaction_date_time", day(0, Calendar.getInstance().get(Calendar.DATE)) + " 09:00:00");
        server.list("card_transactions").add(charge);
        // The refund copies the charge's business and time and changes only id, amount and
        // category; the count line counts both rows, giving 2.
        JsonObject refund = charge.deepCopy();
        refund.addProperty("id", "re_ch_today");
        refund.addProperty("amount", 500);
        refund.addProperty("reporting_category", "refund");
        server.list("card_transactions").add(refund);
        View screen = open("start-device-701");
        waitUntil(() -> screen.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.llPrintReport).performClick();
        // The print options dialog sits in the dashboard fragment's child manager under the tag
        // options.
        Fragment dashboard = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        View options = MerchantSettingsAndChoicesTest.dialog(dashboard, "options");
        options.findViewById(R.id.btnConfirmPrint).performClick();

        // The printer is a private field of the fragment, so reflection reads it; polling on its
        // printed list waits for the asynchronous print.
        Field field = MerchantDashboardFragment.class.getDeclaredField("sunmiPrinter");
        field.setAccessible(true);
        List<String> printed = ((SunmiPrinter) field.get(dashboard)).printed;
        waitUntil(() -> !printed.isEmpty());
        assertTrue(printed.contains("Total Transaction : 2"));
        assertTrue(printed.contains("Total Successful Amount : 15.00"));
        assertTrue(printed.contains("Total Refund Amount : 5.00"));
    }

    /** Enters a password in the drawer's Supervisor login and lets the open screens redraw. */
    private void supervisorLogin(String password) {
        home.findViewById(R.id.flSupervisorLogin).performClick();
        View dialog = shown(home.getSupportFragmentManager(), "supervisor_login").getView();
        ((TextView) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Idling the main looper runs the redraw queued by the role change before the caller
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visibility of the dashboard's chart, print report, statements, refunds and archives, as V (visible) or - each. */
    private static String visibleLinks(View screen) {
        // The order is fixed, so VVVVV means all five show and ----V means only the archives link
        // does.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.cvPaymentChart, R.id.llPrintReport, R.id.llMerchantStatement, R.id.llRefundTransactions, R.id.llArchives}) {
            shown.append(screen.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-");
        }
        return shown.toString();
    }

    @Test
    public void supervisorLoginRedrawsTheOpenDashboardForTheRoleItsPasswordGives() {
        // Clicking toggles the supervisor's chart and print-report switches to off before the
        // dashboard opens; the merchant's own role still sees all five links.
        home = loginMerchant();
        home.findViewById(R.id.flMerchantSettings).performClick();
        View settings = MerchantSettingsAndChoicesTest.screen(home);
        settings.findViewById(R.id.switchChartSupervisor).performClick();
        settings.findViewById(R.id.switchReportPrintSupervisor).performClick();
        settings.findViewById(R.id.btnUpdate).performClick();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "start-device-701");
        home.findViewById(R.id.flMerchantOverview).performClick();
        View screen = MerchantSettingsAndChoicesTest.screen(home);
        waitUntil(() -> screen.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        assertEquals("VVVVV", visibleLinks(screen));

        // After super1 the stored role is supervisor and only archives remain; chart and print go
        // by the switches just saved, and statements and refunds are hidden for that role as well.
        supervisorLogin("super1");
        assertEquals(Constants.ROLE_MERCHANT_SUPERVISOR, MyApp.getInstance().getMyPreferences().getMerchantRole());
        assertEquals("----V", visibleLinks(screen));
        // A wrong password shows a toast and keeps the supervisor role; admin1 then brings back
        // the full view on the same open screen.
        supervisorLogin("admin2");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.ROLE_MERCHANT_SUPERVISOR, MyApp.getInstance().getMyPreferences().getMerchantRole());
        supervisorLogin("admin1");
        assertEquals("VVVVV", visibleLinks(screen));
    }

    @Test
    public void itsLinksOpenTheStatementsAndTheCardTransactions() {
        View screen = open("start-device-701");
        waitUntil(() -> screen.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.VISIBLE);
        // The statement link pushes PaymentStatementsFragment onto the back stack, so popping
        // returns to the dashboard, whose view is then fetched again from the nav host.
        screen.findViewById(R.id.llMerchantStatement).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof PaymentStatementsFragment);
        home.getSupportFragmentManager().popBackStack();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof MerchantDashboardFragment);
        MerchantSettingsAndChoicesTest.screen(home).findViewById(R.id.llMerchantTransactionsViewAll).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof MerchantPaymentTransactionsFragment);
    }
}
