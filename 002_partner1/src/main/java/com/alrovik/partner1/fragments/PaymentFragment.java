/*
 * Shows a restaurant's payment dashboard: a pager of scheduled payments, a list of recent
 * transactions, and a bar chart of invoice totals for this month, last month or this year. When a
 * restaurant is logged in, a background thread requests the payment overview for its id. The
 * response is stored in paymentModel and copied into recentTransactions, then updateViews rebuilds
 * the pager items and draws the chart for whichever range button is checked. The adapters are
 * created once over lists that are cleared and refilled in place, so later updates only need to
 * notify them. Row clicks swap in the statements or transactions screen, and the toggle group
 * redraws the chart for the chosen range.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.RecentTransactionsAdapter;
import com.alrovik.partner1.adapters.ScheduledPaymentViewPagerAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.Invoice;
import com.alrovik.partner1.models.PaymentModel;
import com.alrovik.partner1.models.SchedulePayment;
import com.alrovik.partner1.models.TransactionModel;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentFragment extends BaseFragment {
    private LinearLayout llViewStatements, llTransactions;
    private TextView tvSelectedTab, tvPreviousPercent, tvTotal;
    private BarChart barChart;
    private MaterialButtonToggleGroup btnTabGroup;
    private RecyclerView rvRecentTransactions;
    /**
     * Owned by this fragment and shared with recentTransactionsAdapter; it is cleared and refilled
     * rather than reassigned, so the adapter's reference stays valid.
     */
    private ArrayList<TransactionModel> recentTransactions = new ArrayList<>();
    private RecentTransactionsAdapter recentTransactionsAdapter;
    private LinearLayout llRestaurantRelated, llLoading, llNoRecords;

    /**
     * Takes no arguments and sets none, so all state comes from the network fetch after the view
     * is created.
     */
    public static PaymentFragment getInstance() {
        return new PaymentFragment();
    }

    private ViewPager vpPayment;
    private ViewPagerIndicator vpIndicator;
    private ScheduledPaymentViewPagerAdapter vpAdapter;
    /**
     * Holds at most two pager items, added by updateViews in the order next then latest.
     */
    private ArrayList<SchedulePayment> schedulePayments = new ArrayList<>();
    /**
     * Stays null until the first successful response; the chart builders and the toggle listener
     * read it, and the listener does nothing while it is null.
     */
    private PaymentModel paymentModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // loggedInRestaurant and myApp are inherited fields. Without a restaurant no request
            // is made, and updateViews hides the loading and restaurant-specific sections instead.
            if (loggedInRestaurant != null) {
                fetchData();
            } else {
                updateViews();
            }
            // Listeners are attached in both branches, so the statement and transaction links work
            // even without a restaurant.
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        try {
            vpPayment = parent.findViewById(R.id.vpPayment);
            vpIndicator = parent.findViewById(R.id.circleIndicator);
            llLoading = parent.findViewById(R.id.llLoading);
            llNoRecords = parent.findViewById(R.id.llNoRecord);
            rvRecentTransactions = parent.findViewById(R.id.rvRecentTransactions);
            llViewStatements = parent.findViewById(R.id.llViewStatements);
            llTransactions = parent.findViewById(R.id.llTransactions);
            tvSelectedTab = parent.findViewById(R.id.tvSelectedTab);
            tvPreviousPercent = parent.findViewById(R.id.tvPreviousPercent);
            tvTotal = parent.findViewById(R.id.tvTotal);
            barChart = parent.findViewById(R.id.barChart);
            // Configures the chart so only the bars, their value labels and the bottom x-axis date
            // labels are drawn. Legend, description, y-axis labels and all grid lines are turned
            // off.
            barChart.setDrawValueAboveBar(true);
            barChart.setFitBars(false);
            barChart.setDescription(null);
            Legend legend = barChart.getLegend();
            legend.setEnabled(false);
            barChart.getAxisLeft().setDrawLabels(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getAxisLeft().setDrawAxisLine(false);
            barChart.getAxisRight().setDrawLabels(false);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getAxisRight().setDrawAxisLine(false);
            barChart.getXAxis().setDrawAxisLine(false);
            barChart.getXAxis().setDrawGridLines(false);
            // A granularity of 1 keeps x-axis labels on whole-number positions, matching the
            // integer index each bar is placed at.
            barChart.getXAxis().setGranularity(1f);
            barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            // Zooming and scaling are disabled so the chart stays a fixed overview.
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setScaleEnabled(false);
            btnTabGroup = parent.findViewById(R.id.btnRangeGroup);
            // Bound to the same schedulePayments list that updateViews refills, so only a notify
            // is needed afterwards.
            vpAdapter = new ScheduledPaymentViewPagerAdapter(getActivity(), schedulePayments);
            vpPayment.setAdapter(vpAdapter);
            // Bound before any data exists; updateViews binds it again with the real page count.
            vpIndicator.setViewPager(vpPayment);
            rvRecentTransactions.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recentTransactionsAdapter = new RecentTransactionsAdapter(getActivity(), recentTransactions, (view, position, item) -> {

            });
            rvRecentTransactions.setAdapter(recentTransactionsAdapter);
            llRestaurantRelated = parent.findViewById(R.id.llRestaurantRelated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            llViewStatements.setOnClickListener(v -> {
                // Runs only on a click, so getActivity() is expected to be attached at that point.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Replaces whatever fills nav_host_fragment and tags the new fragment
                // "Statements".
                transaction.replace(R.id.nav_host_fragment, PaymentStatementsFragment.getInstance(), "Statements");
                // Pushing onto the back stack lets Back return to this dashboard.
                transaction.addToBackStack("can_go_back");
                transaction.commit();
            });
            llTransactions.setOnClickListener(v -> {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.nav_host_fragment, PaymentTransactionFragment.getInstance(), "Transactions");
                transaction.addToBackStack("can_go_back");
                transaction.commit();
            });
            // The toggle group reports both the old button being unchecked and the new one being
            // checked. Acting only when isChecked is true redraws the chart once per switch, and
            // only after data has arrived.
            btnTabGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked && paymentModel != null) {
                    if (checkedId == R.id.btnThisMonth) {
                        setUpThisMonthChart();
                    } else if (checkedId == R.id.btnLastMonth) {
                        setUpLastMonthChart();
                    } else if (checkedId == R.id.btnThisYear) {
                        setUpThisYearChart();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager items, refreshes both adapters and draws the chart for the checked range
     * from paymentModel. It is called from onViewCreated and from the response handler.
     */
    private void updateViews() {
        try {
            if (loggedInRestaurant == null) {
                llLoading.setVisibility(View.GONE);
                llRestaurantRelated.setVisibility(View.GONE);
            }
            // Cleared first so repeated responses never stack duplicate pager pages.
            schedulePayments.clear();
            if (paymentModel != null) {
                // Each page is added only if its date is non-empty. For example, if only
                // latest_schedule_date is set, the pager shows a single "Latest scheduled payment"
                // page.
                if (!Validators.isNullOrEmpty(paymentModel.next_schedule_date)) {
                    SchedulePayment next = new SchedulePayment();
                    next.title = "Next scheduled payment";
                    next.scheduleDate = paymentModel.next_schedule_date;
                    next.weekFrom = paymentModel.for_week_next_start;
                    next.weekTo = paymentModel.for_week_next_end;
                    schedulePayments.add(next);
                }
                if (!Validators.isNullOrEmpty(paymentModel.latest_schedule_date)) {
                    SchedulePayment latest = new SchedulePayment();
                    latest.title = "Latest scheduled payment";
                    latest.scheduleDate = paymentModel.latest_schedule_date;
                    latest.weekFrom = paymentModel.for_week_latest_start;
                    latest.weekTo = paymentModel.for_week_latest_end;
                    schedulePayments.add(latest);
                }
                vpAdapter.notifyDataSetChanged();
                // Passing the size keeps the number of indicator dots equal to the page count (0,
                // 1 or 2).
                vpIndicator.setViewPager(vpPayment, schedulePayments.size());
                // The response handler refills recentTransactions before calling here, so this
                // notify shows the new rows.
                recentTransactionsAdapter.notifyDataSetChanged();
                // If no range button is checked, none of the branches match and the chart keeps
                // its previous contents.
                int selectedId = btnTabGroup.getCheckedButtonId();
                if (selectedId == R.id.btnThisMonth) {
                    setUpThisMonthChart();
                } else if (selectedId == R.id.btnLastMonth) {
                    setUpLastMonthChart();
                } else if (selectedId == R.id.btnThisYear) {
                    setUpThisYearChart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchData() {
        // The request setup runs off the main thread. Visibility changes inside
        // fetchPaymentOverview go through runOnUiThread.
        Thread mThread = new Thread(this::fetchPaymentOverview);
        mThread.start();
    }

    private void fetchPaymentOverview() {
        try {
            // getActivity() can be null once the fragment is detached; the spinner update is
            // skipped then.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.VISIBLE));
            }
            HashMap<String, String> hashMap = new HashMap<>();
            // The id is read from stored preferences rather than from the inherited
            // loggedInRestaurant field.
            hashMap.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            // Sends a GET to payment_overview with restaurant_id as a query parameter and parses
            // the body into a PaymentModel.
            AndroidNetworking.get(ApiEndPoints.payment_overview)
                    .addQueryParameter(hashMap)
                    .build()
                    .getAsObject(PaymentModel.class, new ParsedRequestListener<PaymentModel>() {
                        @Override
                        public void onResponse(PaymentModel response) {
                            try {
                                paymentModel = response;
                                // A null transaction list leaves the previously shown transactions
                                // in place, while the rest of the model is still replaced.
                                if (paymentModel.payment_transactions != null) {
                                    recentTransactions.clear();
                                    recentTransactions.addAll(paymentModel.payment_transactions);
                                }
                                updateViews();
                                if (getActivity() != null) {
                                    // The spinner is hidden only after updateViews returns.
                                    getActivity().runOnUiThread(() -> llLoading.setVisibility(View.GONE));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the spinner is hidden and the no-records view is shown.
                            // paymentModel keeps whatever it held before, so the toggle can still
                            // redraw earlier data.
                            anError.printStackTrace();
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    llLoading.setVisibility(View.GONE);
                                    llNoRecords.setVisibility(View.VISIBLE);
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts one bar per invoice at x = 0, 1, 2 and so on, in list order. Each label is the invoice
     * end_date formatted as dd/MM, falling back to start_date, then to the fixed "01/01". For
     * example, invoices totalling 120, 0 and 75.5 give three bars. The middle bar's value label is
     * blank, and the others read the currency symbol followed by "120.0" and "75.5".
     */
    private void setUpThisMonthChart() {
        try {
            List<BarEntry> chartData = new ArrayList<>();
            List<String> xAxisValues = new ArrayList<>();
            float xCount = 0;
            // Throws NullPointerException if this_month_invoices is null. That exception is not
            // caught here and reaches the caller's catch.
            for (Invoice invoice : paymentModel.this_month_invoices) {
                chartData.add(new BarEntry(xCount, invoice.grand_total));
                if (!Validators.isNullOrEmpty(invoice.end_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.end_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else if (!Validators.isNullOrEmpty(invoice.start_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.start_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else {
                    xAxisValues.add("01/01");
                }
                xCount++;
            }
            BarDataSet barDataSet = new BarDataSet(chartData, "Dates");
            barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.persian_green));
            // Zero values print an empty string so empty periods show no label. Other values use
            // Java's float-to-string conversion, so 100 shows as "100.0".
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? "" : myApp.getCurrencySymbol() + value;
                }
            });
            barDataSet.setValueTextSize(12f);
            BarData barData = new BarData(barDataSet);
            // A width of 0.9 out of the 1.0 spacing between indexes leaves a small gap between
            // bars.
            barData.setBarWidth(0.9f);
            barChart.setData(barData);
            // IndexAxisValueFormatter maps each bar's x index to the label at the same list
            // position, so xAxisValues must stay in step with chartData.
            barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
            // Forces a redraw with the new data and formatter.
            barChart.invalidate();
            // Only this range shows the percentage line; the other two builders hide it again.
            tvPreviousPercent.setVisibility(View.VISIBLE);
            tvSelectedTab.setText("This Month");
            tvPreviousPercent.setText(paymentModel.this_month_percentage + "% from previous");
            // The total arrives as a string. A non-numeric value throws NumberFormatException,
            // which is caught below, leaving tvTotal with its old text while the chart and tab
            // title are already updated.
            tvTotal.setText(myApp.getCurrencySymbol() + MyApp.df.format(Float.parseFloat(paymentModel.this_month_grand_total)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same construction as the this-month chart, but over previous_month_invoices and
     * previous_month_grand_total, with the percentage line hidden.
     */
    private void setUpLastMonthChart() {
        try {
            List<BarEntry> chartData = new ArrayList<>();
            List<String> xAxisValues = new ArrayList<>();
            int xCount = 0;
            for (Invoice invoice : paymentModel.previous_month_invoices) {
                chartData.add(new BarEntry(xCount, invoice.grand_total));
                if (!Validators.isNullOrEmpty(invoice.end_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.end_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else if (!Validators.isNullOrEmpty(invoice.start_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.start_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else {
                    xAxisValues.add("01/01");
                }
                xCount++;
            }
            BarDataSet barDataSet = new BarDataSet(chartData, "Dates");
            barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.persian_green));
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? "" : myApp.getCurrencySymbol() + value;
                }
            });
            barDataSet.setValueTextSize(12f);
            BarData barData = new BarData(barDataSet);
            barData.setBarWidth(0.9f);
            barChart.setData(barData);
            barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
            barChart.invalidate();
            tvPreviousPercent.setVisibility(View.GONE);
            tvSelectedTab.setText("Last Month");
            // A non-numeric previous_month_grand_total is caught below and leaves the old total
            // text. A null value throws NullPointerException instead, which reaches the caller.
            tvTotal.setText(myApp.getCurrencySymbol() + MyApp.df.format(Float.parseFloat(paymentModel.previous_month_grand_total)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same construction over this_year_invoices. Labels are still per-invoice dd/MM dates, not
     * month names.
     */
    private void setUpThisYearChart() {
        try {
            List<BarEntry> chartData = new ArrayList<>();
            List<String> xAxisValues = new ArrayList<>();
            int xCount = 0;
            for (Invoice invoice : paymentModel.this_year_invoices) {
                chartData.add(new BarEntry(xCount, invoice.grand_total));
                if (!Validators.isNullOrEmpty(invoice.end_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.end_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else if (!Validators.isNullOrEmpty(invoice.start_date)) {
                    xAxisValues.add(CommonFunctions.formatUnknownDateTime(invoice.start_date, MyApp.DEL_TIMEFORMAT, "dd/MM"));
                } else {
                    xAxisValues.add("01/01");
                }
                xCount++;
            }
            BarDataSet barDataSet = new BarDataSet(chartData, "Dates");
            barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.persian_green));
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == 0 ? "" : myApp.getCurrencySymbol() + value;
                }
            });
            barDataSet.setValueTextSize(12f);
            BarData barData = new BarData(barDataSet);
            barData.setBarWidth(0.9f);
            barChart.setData(barData);
            barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
            barChart.invalidate();
            tvPreviousPercent.setVisibility(View.GONE);
            tvSelectedTab.setText("This Year");
            // this_year_grand_total is parsed the same way; only NumberFormatException is caught
            // here.
            tvTotal.setText(myApp.getCurrencySymbol() + MyApp.df.format(Float.parseFloat(paymentModel.this_year_grand_total)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
