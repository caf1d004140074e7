/*
 * Lists the logged-in restaurant's payment transactions for a chosen date range, grouped under one
 * header per day. The view setup creates the adapter over transactions with a click listener that
 * does nothing, hides the selection text and shows the calendar card. updateViews seeds the range
 * to the last seven days including today, and setListeners wires back navigation, pull-to-refresh
 * and the two date pickers. fetchTransactions sends the range and loggedInRestaurant.id to the
 * payment transactions endpoint and stores the result in transactionModels; setupAdapter then
 * turns that into Header rows followed by their transactions. The date strings and the calendars
 * must change together: the strings go into the request, while the calendars drive the picker
 * limits and the day grouping.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.TransactionsAndStatementsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Header;
import com.alrovik.partner1.models.TransactionModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PaymentTransactionFragment extends BaseFragment {
    private TextView tvToDate, tvFromDate, tvSelectTransactions;
    private RelativeLayout llToDate, llFromDate;
    private LinearLayout llMainLayout;
    private CardView cvCalendar;
    private RecyclerView rvTransactions;
    private ImageView ivBack;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TransactionsAndStatementsAdapter transactionsAndStatementsAdapter;
    /**
     * Mixed Header and TransactionModel rows handed to the adapter; this list is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<Object> transactions = new ArrayList<>();
    /**
     * Overwritten by updateViews before the first fetch, and sent as from_date and to_date.
     */
    private String fromDate = "2019-06-01", toDate = "2020-12-31";
    private Calendar today = Calendar.getInstance();
    /**
     * Start of the range; it is also the to-picker's minimum and the earliest day label.
     */
    private Calendar fromCalendar = Calendar.getInstance();
    private Calendar toCalendar = Calendar.getInstance();
    int fromYear, fromMonth, fromDay, toDay, toMonth, toYear;
    /**
     * Raw transactions from the last successful response, read by setupAdapter.
     */
    private ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    /**
     * Day labels in "dd MMMM yyyy" form, newest first.
     */
    private ArrayList<String> dayMonth = new ArrayList<>();


    public static PaymentTransactionFragment getInstance() {
        return new PaymentTransactionFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_transaction, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If one of these calls throws, the calls after it are skipped, and the exception is
        // printed instead of crashing the fragment.
        try {
            updateViews();
            setListeners();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {
            cvCalendar = view.findViewById(R.id.cvCalender);
            llMainLayout = view.findViewById(R.id.llMainLayout);
            tvSelectTransactions = view.findViewById(R.id.tvSelectTransactions);
            tvSelectTransactions.setVisibility(View.GONE);
            tvToDate = view.findViewById(R.id.tvToDate);
            tvFromDate = view.findViewById(R.id.tvFromDate);
            llToDate = view.findViewById(R.id.llToDate);
            llFromDate = view.findViewById(R.id.llFromDate);
            ivBack = view.findViewById(R.id.ivBack);
            rvTransactions = view.findViewById(R.id.rvTransactions);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

            // Taps on transaction rows do nothing on this screen.
            transactionsAndStatementsAdapter = new TransactionsAndStatementsAdapter(getActivity(), transactions, new RecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                }
            });
            rvTransactions.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvTransactions.setNestedScrollingEnabled(false);
            rvTransactions.setAdapter(transactionsAndStatementsAdapter);
            rvTransactions.addItemDecoration(new StickHeaderItemDecoration(transactionsAndStatementsAdapter));
            cvCalendar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViews() {
        try {
            // The start moves back 6 days, so with today included the default range covers seven
            // days; for example, 10 to 16 March.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -6);
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            ivBack.setOnClickListener(view -> {
                getActivity().onBackPressed();
            });
            swipeRefreshLayout.setOnRefreshListener(this::getData);
            llFromDate.setOnClickListener(view -> {
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    fromDay = day;
                    fromMonth = month;
                    fromYear = year;
                    // The zero-based picker month gets plus one; for example, year 2020, month 11,
                    // day 3 gives "2020-12-03".
                    fromDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                    fromCalendar.set(year, month, day);
                    tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                    // fetchTransactions is called directly here rather than through getData's
                    // worker thread.
                    fetchTransactions();
                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
                if (!Validators.isNullOrEmpty(toDate)) {
                    // The start cannot be picked after the current end.
                    fromDatePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
                }
            });
            llToDate.setOnClickListener(view -> {
                DatePickerDialog toDatePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    toDay = day;
                    toMonth = month;
                    toYear = year;
                    toDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                    toCalendar.set(year, month, day);
                    tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                    fetchTransactions();
                }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();

                if (!Validators.isNullOrEmpty(fromDate)) {
                    // The end cannot be picked before the current start.
                    toDatePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // The first load and pull-to-refresh both start the fetch on this worker thread.
        Thread thread = new Thread(() -> fetchTransactions());
        thread.start();

    }

    private void fetchTransactions() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(true));
            }

            // nopaginate=1 asks for the full range in one list; restaurant_id comes from the
            // inherited loggedInRestaurant, which must be set before this runs.
            HashMap<String, String> params = new HashMap<>();
            params.put("from_date", fromDate);
            params.put("to_date", toDate);
            params.put("restaurant_id", loggedInRestaurant.id);
            params.put("nopaginate", "1");
            ANRequest anRequest = AndroidNetworking.get(ApiEndPoints.payment_transactions)
                    .addQueryParameter(params).build();
            anRequest.getAsObjectList(TransactionModel.class, new ParsedRequestListener<List<TransactionModel>>() {
                @Override
                public void onResponse(List<TransactionModel> response) {
                    if (getActivity() != null) {
                        // The spinner stops before the data is processed, and setupAdapter later
                        // posts its own notify to the UI thread.
                        getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                    }
                    try {
                        transactionModels.clear();
                        // Previous results are replaced wholesale, so an empty response leaves no
                        // headers and an empty list once setupAdapter runs.
                        transactionModels.addAll(response);
                        setupAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    // Errors only stop the spinner, and the transactions already shown stay; the
                    // statements screen, by contrast, empties its list on a 400.
                    anError.printStackTrace();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupAdapter() {
        try {
            dayMonth.clear();
            Calendar fromCalendarClone = Calendar.getInstance();
            Calendar toCalendarClone = Calendar.getInstance();
            fromCalendarClone.setTime(fromCalendar.getTime());
            toCalendarClone.setTime(toCalendar.getTime());
            // Pushing the bound one day before the start lets the start day itself pass the
            // after() test and receive a label.
            fromCalendarClone.add(Calendar.DAY_OF_MONTH, -1);
            // One label per day from the end date back to the start, newest first, e.g. a 7-day
            // range gives 7 "dd MMMM yyyy" keys.
            while (toCalendarClone.after(fromCalendarClone)) {
                String dayMonthFormat = CommonFunctions.formatMiliToDesireFormat(toCalendarClone.getTimeInMillis(), "dd MMMM yyyy");
                dayMonth.add(dayMonthFormat);
                LogUtils.e(dayMonthFormat);
                toCalendarClone.add(Calendar.DAY_OF_MONTH, -1);
            }
            transactions.clear();
            for (String outer : dayMonth) {
                ArrayList<TransactionModel> outerList = new ArrayList<>();
                for (TransactionModel inner : transactionModels) {
                    // Matching uses day, month and year.
                    String payDate = CommonFunctions.formatUnknownDateTime(inner.payment_date, MyApp.PHP_TIMEFORMAT, "dd MMMM yyyy");
                    // Transactions dated outside the labelled days match no key and are left out
                    // of the list.
                    if (payDate.equals(outer)) {
                        outerList.add(inner);
                    }
                }
                // Days without transactions get no header row.
                if (outerList.size() > 0) {
                    // The header text is re-parsed from the key, which carries the year, so the
                    // weekday in "EEE dd MMM" matches the transaction's date.
                    transactions.add(new Header(CommonFunctions.formatUnknownDateTime(outer, "dd MMMM yyyy", "EEE dd MMM")));
                    transactions.addAll(outerList);
                }
            }
            if (getActivity() != null) {
                // The notify is posted to the UI thread because setupAdapter is called from the
                // response callback.
                getActivity().runOnUiThread(() -> transactionsAndStatementsAdapter.notifyDataSetChanged());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
