/*
 * Builds a merchant dashboard that first checks whether this device is approved for the business,
 * then loads recent card transactions into a list and statements into a bar chart of net totals
 * per date. initViews finds the views, creates the printer helpers and sets the default this-month
 * date range. onViewCreated starts the device check, and both its success and error paths can
 * reveal the content, apply role permissions, attach listeners and start both fetches.
 * fromDateString and toDateString are shared by the range toggle and fetchStatements, while
 * statements is filled by fetchStatements and read by updateChart; a LOGIN_UPDATE broadcast with
 * refresh set re-applies role visibility.
 */
package com.alrovik.partner1.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.MerchantRecentTransactionsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.DeviceRegistration;
import com.alrovik.partner1.models.Header;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.MerchantCardTransaction;
import com.alrovik.partner1.models.MerchantStatement;
import com.alrovik.partner1.models.MerchantUserPermission;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDashboardFragment extends BaseFragment {

    /**
     * Cards for the chart and the recent-payments list, shown or hidden as a whole by the role and
     * permission checks.
     */
    CardView cvPaymentChart, cvRecentPayment;

    private LinearLayout llMainLayout, llMerchantTransactionsViewAll, llMerchantTransactions, llArchivedTransactions, llRefundedTransactions, llPrintReport, llStatements, llRecentPaymentsChart;
    private MaterialButtonToggleGroup btnRangeToggle;
    private MaterialButton btnRefresh;
    private TextView tvError;
    private SunmiPrinter sunmiPrinter;
    private ZoneRichPrinter zoneRichPrinter;
    private CS20PrintHelper cs20PrintHelper;
    ArrayList<Header> monthsHeader = new ArrayList<>();
    /**
     * Backing list handed to recentTransactionsAdapter; each load clears and refills this same
     * instance so the adapter keeps seeing the current rows.
     */
    ArrayList<MerchantCardTransaction> merchantTransactions = new ArrayList<>();
    private BluetoothPrinter bluetoothPrinter;
    /**
     * Read from preferences when the fragment object is constructed, then re-read in
     * setVisibilities, updatePermissionViews and the login-update receiver.
     */
    int merchantRole = myApp.getMyPreferences().getMerchantRole();
    /**
     * Read once at construction; permission flags, receipt headers and footers, and the statement
     * business id all come from this object, so later changes in preferences are not seen by this
     * instance.
     */
    private MerchantBusinesses selectedBusiness = myApp.getMyPreferences().getMerchantBusinesses();
    /**
     * Set from selectedBusiness by role: role 1 takes supervisor_permissions, role 2 takes
     * admin_permissions, any other role leaves it null.
     */
    private MerchantUserPermission permission;
    /**
     * Built in setListeners, registered after the device check and in onStart, and unregistered in
     * onStop.
     */
    BroadcastReceiver loginUpdateReceiver;

    /**
     * Takes no arguments; all state comes from preferences and the network once the view exists.
     */
    public static MerchantDashboardFragment getInstance() {
        return new MerchantDashboardFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Any exception here is printed and stops the block, so views after the failing line stay
        // unassigned.
        try {
            // The Sunmi helper is always created because performPrint falls back to it for any
            // printer name it does not otherwise match.
            sunmiPrinter = new SunmiPrinter(getActivity());
            // The IP printer helper exists only when a printer IP is saved; otherwise performPrint
            // shows "Printer is null" for an IP printer.
            if (!Validators.isNullOrEmpty(myApp.getMyPreferences().getPrinterIP())) {
                zoneRichPrinter = new ZoneRichPrinter(getActivity());
            }
            // Created only when the default printer name equals the ubsidi_cs30 string, the same
            // test performPrint uses to pick this helper.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }
            bluetoothPrinter = new BluetoothPrinter(getActivity());
            cvPaymentChart = rootView.findViewById(R.id.cvPaymentChart);
            cvRecentPayment = rootView.findViewById(R.id.cvRecentPayments);
            llMainLayout = rootView.findViewById(R.id.llMainLayout);
            llMerchantTransactionsViewAll = rootView.findViewById(R.id.llMerchantTransactionsViewAll);
            llMerchantTransactions = rootView.findViewById(R.id.llMerchantTransactions);
            llArchivedTransactions = rootView.findViewById(R.id.llArchives);
            llRefundedTransactions = rootView.findViewById(R.id.llRefundTransactions);
            llPrintReport = rootView.findViewById(R.id.llPrintReport);
            llStatements = rootView.findViewById(R.id.llMerchantStatement);
            btnRangeToggle = rootView.findViewById(R.id.btnRangeGroup);
            tvError = rootView.findViewById(R.id.tvErrorMessage);
            btnRefresh = rootView.findViewById(R.id.btnRefresh);
            barMerchantPayments = rootView.findViewById(R.id.barMerchantPayments);
            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            rvRecentPayments = rootView.findViewById(R.id.rvRecentTransactions);

            rvRecentPayments.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // The item-click callback is empty, so tapping a recent transaction row does nothing.
            recentTransactionsAdapter = new MerchantRecentTransactionsAdapter(getActivity(), merchantTransactions, (view, position, item) -> {
            });

            rvRecentPayments.setAdapter(recentTransactionsAdapter);
            // Chart styling is applied before any data exists; updateChart later supplies only
            // data, labels and value formatting.
            initBarChart();
            // First visibility pass from stored role flags; updatePermissionViews later overrides
            // it after the device check.
            setVisibilities();

            // The default range is the current month: from day 1 to the last day, both in
            // yyyy-MM-dd, matching the This Month button.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, 1);
            fromDateString = CommonFunctions.formatMiliToDesireFormat(cal.getTimeInMillis(), "yyyy-MM-dd");
            Calendar cal2 = Calendar.getInstance();
            // getActualMaximum gives the real length of the current month, 28 to 31, so February
            // and leap years end correctly.
            cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
            toDateString = CommonFunctions.formatMiliToDesireFormat(cal2.getTimeInMillis(), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The statement row depends on the permission object, while the chart, transactions and print
     * rows depend on per-role preference flags.
     */
    private void setVisibilities() {
        try {
            merchantRole = myApp.getMyPreferences().getMerchantRole();
            if (merchantRole == 1) {
                permission = selectedBusiness.supervisor_permissions;
            } else if (merchantRole == 2) {
                permission = selectedBusiness.admin_permissions;

            } else {
                permission = null;
            }

            // A null permission, meaning a role other than 1 or 2, hides the statements row.
            if (permission != null && permission.statement) {
                llStatements.setVisibility(View.VISIBLE);
            } else {
                llStatements.setVisibility(View.GONE);
            }

            if (myApp.getMyPreferences().getChartPermission(merchantRole)) {
                cvPaymentChart.setVisibility(View.VISIBLE);
            } else {
                cvPaymentChart.setVisibility(View.GONE);
            }
            // One flag controls both the transactions entry row and the recent-payments card.
            if (myApp.getMyPreferences().getMerchantTransactionPermission(merchantRole)) {
                llMerchantTransactions.setVisibility(View.VISIBLE);
                cvRecentPayment.setVisibility(View.VISIBLE);
            } else {
                llMerchantTransactions.setVisibility(View.GONE);
                cvRecentPayment.setVisibility(View.GONE);
            }
            if (myApp.getMyPreferences().getPrintReportPermission(merchantRole)) {
                llPrintReport.setVisibility(View.VISIBLE);
            } else {
                llPrintReport.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides both Y axes, grid lines, legend and description, and turns off zoom, so only bars,
     * their values above them and date labels at the bottom show.
     */
    private void initBarChart() {
        try {
            barMerchantPayments.setDrawValueAboveBar(true);
            barMerchantPayments.setFitBars(false);
            barMerchantPayments.setDescription(null);
            barMerchantPayments.getLegend().setEnabled(false);

            barMerchantPayments.getAxisLeft().setDrawLabels(false);
            barMerchantPayments.getAxisLeft().setDrawGridLines(false);
            barMerchantPayments.getAxisLeft().setDrawAxisLine(false);
            barMerchantPayments.getAxisRight().setDrawLabels(false);
            barMerchantPayments.getAxisRight().setDrawGridLines(false);
            barMerchantPayments.getAxisRight().setDrawAxisLine(false);

            barMerchantPayments.getXAxis().setDrawAxisLine(false);
            barMerchantPayments.getXAxis().setDrawGridLines(false);
            // A granularity of 1 keeps one X label per whole index, matching the 0, 1, 2...
            // positions assigned in updateChart.
            barMerchantPayments.getXAxis().setGranularity(1f);
            barMerchantPayments.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            barMerchantPayments.setDoubleTapToZoomEnabled(false);
            barMerchantPayments.setDoubleTapToZoomEnabled(false);
            barMerchantPayments.setPinchZoom(false);
            barMerchantPayments.setScaleEnabled(false);
            barMerchantPayments.getLegend().setTextSize(18f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    /**
     * Only inflates the layout; view lookups and chart setup happen in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchant_dashboard, container, false);

        return root;
    }

    /**
     * Assigned in initViews; read by the network callbacks, so they must be set before the device
     * check returns.
     */
    BarChart barMerchantPayments;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvRecentPayments;

    MerchantRecentTransactionsAdapter recentTransactionsAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The device check decides whether the content is shown at all; the fetches start only
            // from its callbacks.
            updateDeviceStatusUI();
            // Listeners are attached right away so the refresh button works even while the device
            // is unapproved.
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests this device's registration using the business id and Android device id as path
     * parameters; the response is saved, then any non-empty status other than "approved"
     * (case-insensitive) blocks the dashboard.
     */
    private void updateDeviceStatusUI() {
        try {
            AndroidNetworking.get(ApiEndPoints.devices)
                    .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                    .addPathParameter("device_id", myApp.getMyPreferences().getAndroidDeviceId())
                    .build()
                    .getAsObject(DeviceRegistration.class, new ParsedRequestListener<DeviceRegistration>() {
                        @Override
                        public void onResponse(DeviceRegistration response) {
                            try {
                                // Saved so a later failed request can still decide using the last
                                // known status.
                                myApp.getMyPreferences().saveDeviceRegistration(response);
                                // A null or empty status counts as approved and opens the
                                // dashboard.
                                if (!Validators.isNullOrEmpty(response.status) && !response.status.equalsIgnoreCase("approved")) {
                                    tvError.setText("Your device " + myApp.getMyPreferences().getAndroidDeviceId() + " is not approved yet, Please contact service provider to activate");
                                    tvError.setVisibility(View.VISIBLE);
                                    btnRefresh.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                } else {
                                    tvError.setVisibility(View.GONE);
                                    btnRefresh.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    // On approval: apply role visibility, rebuild listeners and
                                    // the receiver, load transactions on a worker thread, load
                                    // statements, then register the receiver.
                                    updatePermissionViews();
                                    setListeners();
                                    // fetchMerchantTransactions posts its spinner changes through
                                    // runOnUiThread, so it can start from a worker thread.
                                    new Thread(() -> fetchMerchantTransactions()).start();
                                    fetchStatements();
                                    // Registers the receiver that the setListeners call just above
                                    // replaced, for LOGIN_UPDATE broadcasts.
                                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver((loginUpdateReceiver), new IntentFilter(Constants.LOGIN_UPDATE));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                anError.printStackTrace();
                                // On a failed request it falls back to the saved registration;
                                // with none saved, or a saved null status, the dashboard opens as
                                // if approved.
                                if (myApp.getMyPreferences().getDeviceRegistration() != null && myApp.getMyPreferences().getDeviceRegistration().status != null && !myApp.getMyPreferences().getDeviceRegistration().status.equalsIgnoreCase("approved")) {
                                    tvError.setText("Your device " + myApp.getMyPreferences().getAndroidDeviceId() + " is not approved yet, Please contact service provider to activate");
                                    tvError.setVisibility(View.VISIBLE);
                                    btnRefresh.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                } else {
                                    tvError.setVisibility(View.GONE);
                                    btnRefresh.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    updatePermissionViews();
                                    setListeners();
                                    new Thread(() -> fetchMerchantTransactions()).start();
                                    fetchStatements();
                                    LocalBroadcastManager.getInstance(getActivity()).registerReceiver((loginUpdateReceiver), new IntentFilter(Constants.LOGIN_UPDATE));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onViewCreated and again after each device check; any existing receiver is
     * unregistered before a new one takes its place.
     */
    private void setListeners() {
        try {
            // Pull-to-refresh reloads only the transactions list, not the statements chart.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                new Thread(this::fetchMerchantTransactions).start();
            });
            // The refresh button reruns the whole device check, which reloads everything once the
            // device is approved.
            btnRefresh.setOnClickListener(v -> updateDeviceStatusUI());
            if (loginUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginUpdateReceiver);
            }
            loginUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra defaults to false, so broadcasts without it change nothing.
                    boolean refresh = intent.getBooleanExtra("refresh", false);
                    if (refresh) {
                        merchantRole = myApp.getMyPreferences().getMerchantRole();
                        updatePermissionViews();
                    }
                }
            };
            // Each row replaces the nav_host_fragment content and adds the transaction to the back
            // stack, so back returns to this dashboard.
            llMerchantTransactions.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, MerchantPaymentTransactionsFragment.getInstance(false, false), "Merchant Transactions");
                fragmentTransaction.addToBackStack("can_go_back");
                fragmentTransaction.commit();
            });
            llStatements.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, PaymentStatementsFragment.getInstance(), "Statments");
                fragmentTransaction.addToBackStack("can_go_back");
                fragmentTransaction.commit();
            });
            llMerchantTransactionsViewAll.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, MerchantPaymentTransactionsFragment.getInstance(false, false), "Merchant Transactions");
                fragmentTransaction.addToBackStack("can_go_back");
                fragmentTransaction.commit();
            });
            llRefundedTransactions.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Flags (false, true) open the list tagged Refund Transactions; (true, false)
                // below opens the one tagged Archives; (false, false) is the full list.
                fragmentTransaction.replace(R.id.nav_host_fragment, MerchantPaymentTransactionsFragment.getInstance(false, true), "Refund Transactions");
                fragmentTransaction.addToBackStack("can_go_back");
                fragmentTransaction.commit();
            });            llArchivedTransactions.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, MerchantPaymentTransactionsFragment.getInstance(true, false), "Archives");
                fragmentTransaction.addToBackStack("can_go_back");
                fragmentTransaction.commit();
            });
            // A print only happens if the dialog returns a TransactionSummary.
            llPrintReport.setOnClickListener(view -> showPrintReportOptionsDialog());

            // Reacts only to checked events, not unchecks; each button recomputes both dates and
            // reloads statements, while the transactions list is untouched.
            btnRangeToggle.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked) {
                    if (checkedId == R.id.btnThisMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DATE, 1);
                        fromDateString = CommonFunctions.formatMiliToDesireFormat(cal.getTimeInMillis(), "yyyy-MM-dd");
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
                        toDateString = CommonFunctions.formatMiliToDesireFormat(cal2.getTimeInMillis(), "yyyy-MM-dd");
                        fetchStatements();
                    } else if (checkedId == R.id.btnLastMonth) {
                        // The start moves to day 1 before stepping back a month, giving the first
                        // day of the previous month.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DATE, 1);
                        cal.add(Calendar.MONTH, -1);
                        fromDateString = CommonFunctions.formatMiliToDesireFormat(cal.getTimeInMillis(), "yyyy-MM-dd");

                        Calendar cal2 = Calendar.getInstance();
                        // The month is stepped back before taking getActualMaximum so the previous
                        // month's length is used; e.g. in a 30-day month after a 31-day one, the
                        // range ends on day 31.
                        cal2.add(Calendar.MONTH, -1);
                        cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
                        toDateString = CommonFunctions.formatMiliToDesireFormat(cal2.getTimeInMillis(), "yyyy-MM-dd");
                        fetchStatements();
                    } else if (checkedId == R.id.btnThisYear) {
                        // Day 1 of January of the current year.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DATE, 1);
                        cal.set(Calendar.MONTH, Calendar.JANUARY);
                        fromDateString = CommonFunctions.formatMiliToDesireFormat(cal.getTimeInMillis(), "yyyy-MM-dd");

                        Calendar cal2 = Calendar.getInstance();
                        // DAY_OF_YEAR maximum is 365 or 366, so the end is the last day of this
                        // year.
                        cal2.set(Calendar.DAY_OF_YEAR, cal2.getActualMaximum(Calendar.DAY_OF_YEAR));
                        toDateString = CommonFunctions.formatMiliToDesireFormat(cal2.getTimeInMillis(), "yyyy-MM-dd");
                        fetchStatements();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the business's transactions into merchantTransactions, replacing the old rows, and
     * turns the refresh spinner on and off around the request.
     */
    private void fetchMerchantTransactions() {
        try {
            // The spinner calls are posted to the UI thread only while the fragment is attached,
            // since this may run on a worker thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(true));
            }
            ANRequest.GetRequestBuilder anRequest = AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES_TRANSACTIONS);
            anRequest.addPathParameter("business_id", myApp.getMyPreferences().getBusinessId());

            anRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                        }
                        // Clearing before parsing makes each load replace, not add to, the
                        // previous rows.
                        monthsHeader.clear();
                        merchantTransactions.clear();
                        try {
                            Type type = new TypeToken<List<MerchantCardTransaction>>() {
                            }.getType();
                            // The rows come from the "data" array; a missing key throws
                            // JSONException, which is caught so the list stays empty and the
                            // "Transactions not found" toast below shows.
                            merchantTransactions.addAll(new Gson().fromJson(response.getJSONArray("data").toString(), type));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        recentTransactionsAdapter.notifyDataSetChanged();

                        if (merchantTransactions.size() == 0) {
                            ToastUtils.makeToast(getActivity(), "Transactions not found");
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                        }
                        // Only a 400 reply shows a message, parsed as ApiError from the error
                        // body; other failures just stop the spinner.
                        if (anError.getErrorCode() == 400) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            ToastUtils.makeToast(getActivity(), error.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by fetchStatements and read by updateChart.
     */
    ArrayList<MerchantStatement> statements = new ArrayList<>();

    /**
     * Both dates are yyyy-MM-dd strings, set first in initViews and replaced by the range toggle
     * before each refetch.
     */
    private String fromDateString;
    private String toDateString;

    /**
     * nopaginate=1 asks for the whole date range in one list; the business id comes from
     * selectedBusiness, while transactions use the preferences business id.
     */
    private void fetchStatements() {
        try {
            AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES_STATEMENT)
                    .addQueryParameter("from_date", fromDateString)
                    .addQueryParameter("to_date", toDateString)
                    .addQueryParameter("nopaginate", "1")
                    .addPathParameter("business_id", selectedBusiness.id)
                    .build()
                    .getAsObjectList(MerchantStatement.class, new ParsedRequestListener<List<MerchantStatement>>() {
                        @Override
                        public void onResponse(List<MerchantStatement> response) {
                            try {
                                statements.clear();
                                statements.addAll(response);
                                updateChart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (anError.getErrorCode() == 400) {
                                    // A 400 reply empties the chart; other errors leave the
                                    // previous chart as it was.
                                    statements.clear();
                                    updateChart();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns statements into one bar per distinct to_date, each bar holding the sum of that date's
     * net totals.
     */
    private void updateChart() {
        try {
            // Group statements by their to_date, keeping first-seen order
            LinkedHashMap<String, ArrayList<MerchantStatement>> hashMap = new LinkedHashMap<>();
            // For each date not yet in the map, the inner loop collects every statement with the
            // same to_date, so n statements cost up to n squared comparisons; later statements
            // with a seen date are skipped.
            for (MerchantStatement statement : statements) {
                float totalOnline = statement.net_total;
                ArrayList<MerchantStatement> todayStatements = new ArrayList<>();
                if (!hashMap.containsKey(statement.to_date)) {
                    for (MerchantStatement inner : statements) {
                        if (statement.to_date.equalsIgnoreCase(inner.to_date)) {
                            todayStatements.add(inner);
                        }
                    }
                    hashMap.put(statement.to_date, todayStatements);
                }
            }
            // One summed statement per date
            ArrayList<MerchantStatement> finalList = new ArrayList<>();
            // Sums start from the new object's net_total; with a zero start, statements of 10.5
            // and 4.5 on one date give a 15.0 bar.
            for (Map.Entry<String, ArrayList<MerchantStatement>> entry : hashMap.entrySet()) {
                MerchantStatement mStatement = new MerchantStatement();
                mStatement.to_date = entry.getKey();
                for (MerchantStatement s : entry.getValue()) {
                    float netTotal = mStatement.net_total + s.net_total;
                    mStatement.net_total = netTotal;

                }
                finalList.add(mStatement);
            }

            List<BarEntry> barValues = new ArrayList<>();
            ArrayList<String> dates = new ArrayList<>();

            // Reverses first-seen order, so the date seen last in the response gets index 0 and is
            // drawn leftmost.
            Collections.reverse(finalList);
            int index = 0;
            for (MerchantStatement date : finalList) {
                // Each bar's x is its index, and the label at the same index in dates is the one
                // IndexAxisValueFormatter shows under it.
                barValues.add(new BarEntry(index, (float) date.net_total));
                // Reformats each to_date from yyyy-MM-dd to a two-digit day/month/year label.
                dates.add(CommonFunctions.formatUnknownDateTime(date.to_date, "yyyy-MM-dd", "dd/MM/yy"));
                index++;
            }
            BarDataSet barDataSet = new BarDataSet(barValues, "Dates");
            // The color lookup needs a context, so a detached fragment keeps the library's default
            // bar color.
            if (getActivity() != null) {
                barDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.persian_green));
            }
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Zero bars get no label; others show the currency symbol followed by the
                    // float's default text, e.g. 15.0 prints as the symbol then "15.0".
                    return value == 0 ? "" : MyApp.getInstance().currencySymbol + value;
                }
            });
            barDataSet.setValueTextSize(16);
            BarData data = new BarData(barDataSet);
            // With bars one unit apart, a width of 0.9 leaves a 0.1 gap between them.
            data.setBarWidth(.9f);
            barMerchantPayments.setData(data);

            barMerchantPayments.getLegend().setTextSize(18f);
            barMerchantPayments.setExtraBottomOffset(5f);
            XAxis xAxis = barMerchantPayments.getXAxis();
            xAxis.setTextSize(14f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));

            // Forces a redraw so the new data and labels appear at once.
            barMerchantPayments.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the preference-based chart and print flags, then role-specific overrides, with later
     * branches winning for the rows they touch.
     */
    private void updatePermissionViews() {
        try {
            merchantRole = myApp.getMyPreferences().getMerchantRole();

            if (merchantRole == 1) {
                permission = selectedBusiness.supervisor_permissions;
            } else if (merchantRole == 2) {
                permission = selectedBusiness.admin_permissions;

            } else {
                permission = null;
            }

            if (myApp.getMyPreferences().getChartPermission(merchantRole)) {
                cvPaymentChart.setVisibility(View.VISIBLE);
            } else {
                cvPaymentChart.setVisibility(View.GONE);
            }
            if (myApp.getMyPreferences().getPrintReportPermission(merchantRole)) {
                llPrintReport.setVisibility(View.VISIBLE);
            } else {
                llPrintReport.setVisibility(View.GONE);
            }
            // Plain merchant users lose archives, refunds and statements; the transactions row
            // keeps whatever visibility setVisibilities gave it.
            if (merchantRole == Constants.ROLE_MERCHANT_USER) {
                llArchivedTransactions.setVisibility(View.GONE);
                llRefundedTransactions.setVisibility(View.GONE);
                llStatements.setVisibility(View.GONE);
            }
            // Supervisors always see the transactions row; the other rows and the recent-payments
            // card follow supervisor_permissions on selectedBusiness.
            if (merchantRole == Constants.ROLE_MERCHANT_SUPERVISOR) {
                llMerchantTransactions.setVisibility(View.VISIBLE);
                if (!selectedBusiness.supervisor_permissions.archive_list) {
                    llArchivedTransactions.setVisibility(View.GONE);
                } else {
                    llArchivedTransactions.setVisibility(View.VISIBLE);
                }
                if (!selectedBusiness.supervisor_permissions.refund_list) {
                    llRefundedTransactions.setVisibility(View.GONE);
                } else {
                    llRefundedTransactions.setVisibility(View.VISIBLE);
                }

                if (!selectedBusiness.supervisor_permissions.statement) {
                    llStatements.setVisibility(View.GONE);
                } else {
                    llStatements.setVisibility(View.VISIBLE);
                }
                if (selectedBusiness.supervisor_permissions.recent_list) {
                    cvRecentPayment.setVisibility(View.VISIBLE);
                } else {
                    cvRecentPayment.setVisibility(View.GONE);
                }
            }
            // Admins always see transactions, print and the chart, overriding the preference flags
            // above; the rest follows admin_permissions.
            if (merchantRole == Constants.ROLE_MERCHANT_ADMIN) {
                llMerchantTransactions.setVisibility(View.VISIBLE);
                llPrintReport.setVisibility(View.VISIBLE);
                cvPaymentChart.setVisibility(View.VISIBLE);
                if (!selectedBusiness.admin_permissions.archive_list) {
                    llArchivedTransactions.setVisibility(View.GONE);
                } else {
                    llArchivedTransactions.setVisibility(View.VISIBLE);
                }
                if (!selectedBusiness.admin_permissions.refund_list) {
                    llRefundedTransactions.setVisibility(View.GONE);
                } else {
                    llRefundedTransactions.setVisibility(View.VISIBLE);
                }
                if (selectedBusiness.admin_permissions.recent_list) {
                    cvRecentPayment.setVisibility(View.VISIBLE);
                } else {
                    cvRecentPayment.setVisibility(View.GONE);
                }

                if (!selectedBusiness.admin_permissions.statement) {
                    llStatements.setVisibility(View.GONE);
                } else {
                    llStatements.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dismiss listener is attached right after show; any result other than a
     * TransactionSummary, such as a cancelled dialog, prints nothing.
     */
    private void showPrintReportOptionsDialog() {
        PrintReportOptionsDialogFragment dialogFragment = PrintReportOptionsDialogFragment.getInstance();
        dialogFragment.show(getChildFragmentManager(), "options");
        dialogFragment.setDialogDismissListener(result -> {
            if (result instanceof TransactionSummary) {
                performPrint((TransactionSummary) result);
            }
        });
    }

    /**
     * Sends the report to one printer chosen by the saved default printer name, first match
     * winning, with the business header and footer lines and the merchant logo.
     */
    private void performPrint(TransactionSummary report) {
        try {
            String footerA = selectedBusiness.footer_a;
            String footerB = selectedBusiness.footer_b;
            String headerA = selectedBusiness.header_a;
            String headerB = selectedBusiness.header_b;
            // A default printer of "mobile" skips printing entirely.
            if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {
                if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                    myApp.iMinPrinterUtils.printMerchantPaymentReport(report, myApp.merchantLogo, headerA, headerB, footerA, footerB);
                } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                    cs20PrintHelper.printMerchantPaymentReport(report, myApp.merchantLogo, headerA, headerB, footerA, footerB);
                } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                    if (zoneRichPrinter == null) {
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Printer is null");
                    } else {
                        // Connects to the saved IP just before every print.
                        zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                        zoneRichPrinter.printMerchantPaymentReport(report, myApp.merchantLogo, headerA, headerB, footerA, footerB);
                    }

                } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                    try {
                        // A missing connected Bluetooth printer produces a snackbar instead of a
                        // print.
                        if (bluetoothPrinter != null) {
                            if (bluetoothPrinter.getConnectedPrinter() != null) {
                                CommonFunctions.functionThatDelay(200);
                                bluetoothPrinter.printMerchantPaymentReport(report, myApp.merchantLogo, headerA, headerB, footerA, footerB);
                            } else {
                                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "No bluetooth device found.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any name not matched above falls through to the Sunmi helper.
                    try {
                        sunmiPrinter.printMerchantPaymentReport(report, myApp.merchantLogo, headerA, headerB, footerA, footerB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver exists only after setListeners has run, so the first start registers nothing;
     * onStop unregisters it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (loginUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginUpdateReceiver, new IntentFilter(Constants.LOGIN_UPDATE));
        }
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginUpdateReceiver);
        super.onStop();
    }
}
