/*
 * Covers the restaurant's money screens: the overview counts and cash flow, the payout overview
 * with its bar chart and period tabs, daily transactions, merchant statements opening their PDF in
 * WebviewActivity, and the online report. Tests add invoices, transactions, statements or orders
 * to the stub server's collections before logging in, so the screens load them on first fetch.
 * click and text drive and read views by id, idling the main looper after each click so the screen
 * has updated. waitUntil covers the first load, which arrives from the server asynchronously.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.WebviewActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.LocalDate;

/** The overview, the payout overview with its chart, transactions, statements and the online report. */
public class PayoutsTest extends AppTest {

    /**
     * Idling after the click lets the screen apply the tab or filter before text reads it.
     */
    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the on-screen children, so no layout pass is needed.
     */
    private static int rows(HomeActivity home, int id) {
        RecyclerView list = home.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    /**
     * Parses lenient JSON (unquoted keys, single-quoted strings) and appends it to the named
     * server collection; it has to run before the screen fetches that collection.
     */
    private void add(String collection, String json) {
        server.list(collection).add(JsonParser.parseString(json));
    }

    @Test
    public void theOverviewShowsCountsCashFlowMethodsOrdersAndMedia() {
        HomeActivity home = loginRestaurant();
        click(home, R.id.flOverview);
        // The first value shown is the default filter's count of 3; the monthly cash-on-delivery
        // filter then gives 18.
        waitUntil(() -> text(home, R.id.tvOrderCount).equals("3"));
        assertEquals("£54.20", text(home, R.id.tvCashFlow));
        click(home, R.id.btnOrdersMonthly);
        click(home, R.id.btnOrdersCod);
        assertEquals("18", text(home, R.id.tvOrderCount));
        click(home, R.id.btnCashFlowPayPal);
        click(home, R.id.btnCashFlowWeekly);
        // The PayPal filter with the weekly period changes cash flow from £54.20 to £35.00.
        assertEquals("£35.00", text(home, R.id.tvCashFlow));
        assertTrue(text(home, R.id.tvPaymentMethod).startsWith("Card: 42 orders, £812.40"));
        assertEquals(5, rows(home, R.id.rvOrders));
        assertEquals(1, rows(home, R.id.rvMedia));
    }

    @Test
    public void thePayoutOverviewChartsThisMonthLastMonthAndThisYear() {
        LocalDate today = LocalDate.now();
        // Two invoices fall this month (100.5 today and 50 on the 1st) and one last month (75),
        // all for restaurant 101.
        add("invoices", "{restaurant_id:'101', end_date:'" + today + "', grand_total:100.5}");
        add("invoices", "{restaurant_id:'101', end_date:'" + today.withDayOfMonth(1) + "', grand_total:50}");
        add("invoices", "{restaurant_id:'101', end_date:'" + today.minusMonths(1).withDayOfMonth(1) + "', grand_total:75}");
        HomeActivity home = loginRestaurant();
        click(home, R.id.flPayments);
        // This month totals 100.5 + 50 = £150.50; against last month's 75 that is a rise of about
        // 100.7%, which the screen shows as "101.0% from previous".
        waitUntil(() -> text(home, R.id.tvTotal).equals("£150.50"));
        assertEquals("This Month", text(home, R.id.tvSelectedTab));
        assertEquals("101.0% from previous", text(home, R.id.tvPreviousPercent));
        BarChart chart = home.findViewById(R.id.barChart);
        // Two entries for this month's two invoice dates; label 1 is the first of the month
        // formatted as dd/MM.
        assertEquals(2, chart.getData().getDataSets().get(0).getEntries().size());
        assertEquals(today.withDayOfMonth(1).toString().substring(8) + "/" + today.toString().substring(5, 7), chart.getXAxis().getFormattedLabel(1));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpPayment)).getAdapter().getCount());
        click(home, R.id.btnLastMonth);
        // Selecting last month totals only its single invoice, £75.00.
        assertEquals("£75.00", text(home, R.id.tvTotal));
        click(home, R.id.btnThisYear);
        assertEquals("This Year", text(home, R.id.tvSelectedTab));
    }

    @Test
    public void transactionsAreListedByDay() {
        LocalDate today = LocalDate.now();
        // Three transactions on two days, two today and one two days ago.
        add("payment_transactions", "{restaurant_id:'101', payment_date:'" + today + " 10:00:00', payment_method:'Card', total:'9.00', status:'Paid'}");
        add("payment_transactions", "{restaurant_id:'101', payment_date:'" + today + " 11:00:00', payment_method:'Cash', total:'4.00', status:'Paid'}");
        add("payment_transactions", "{restaurant_id:'101', payment_date:'" + today.minusDays(2) + " 11:00:00', payment_method:'Card', total:'6.00', status:'Paid'}");
        HomeActivity home = loginRestaurant();
        click(home, R.id.flPayments);
        click(home, R.id.llTransactions);
        // The three transactions over two days give five rows in the list.
        waitUntil(() -> home.findViewById(R.id.rvTransactions) != null && rows(home, R.id.rvTransactions) == 5);
    }

    @Test
    public void aStatementOfTheRangeOpensItsPdf() {
        // Statement 5002 for business 701 spans nine to three days ago, inside the range the
        // statements list loads.
        add("statements", "{id:'5002', business_id:'701', from_date:'" + LocalDate.now().minusDays(9) + "', to_date:'" + LocalDate.now().minusDays(3) + "', net_total:310.25}");
        loginRestaurant();
        // Logs in as a restaurant first and then as a merchant; the statement belongs to the
        // merchant's business 701.
        HomeActivity home = loginMerchant();
        home.openScreen(PaymentFragment.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.llViewStatements);
        RecyclerView list = home.findViewById(R.id.rvStatment);
        // The list holds two items and the added statement is at position 1; waiting for its view
        // holder makes sure it is laid out before the click.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvView).performClick();
        // The View click only records an intent for WebviewActivity; launching that intent lets
        // the test read the URL its WebView loaded.
        Intent intent = nextStarted();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        WebviewActivity webview = launch(intent);
        // The URL is the download path built from business id 701 and statement id 5002.
        assertTrue(shadowOf((WebView) webview.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("merchant/businesses/701/statements/5002/download"));
    }

    @Test
    public void theOnlineReportCountsThePeriodsOrders() {
        String now = LocalDate.now() + " 12:00:00";
        // Two of today's orders for restaurant 101: 20 by card and 10 by cash.
        add("orders", "{restaurant_id:'101', order_type:'delivery', payment_method:'Card', type:'ios', order_grand_total:20, created:'" + now + "'}");
        add("orders", "{restaurant_id:'101', order_type:'delivery', payment_method:'Cash', type:'web', order_grand_total:10, created:'" + now + "'}");
        HomeActivity home = loginRestaurant();
        click(home, R.id.flReport);
        RecyclerView list = home.findViewById(R.id.rvReports);
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(1) != null);
        TextView value = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvValue);
        // Row 1 of the report sums both orders, 20 + 10 = £30.00.
        assertEquals("£30.00", value.getText().toString());
        click(home, R.id.btnYesterday);
        // Yesterday has no orders, so the list's first item becomes a plain TextView saying there
        // are none.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView instanceof TextView
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString().equals("No orders in this period"));
    }
}
