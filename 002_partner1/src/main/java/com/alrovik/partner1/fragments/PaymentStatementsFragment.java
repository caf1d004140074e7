/*
 * Shows a merchant business's statements for a chosen date range, grouped under month headers, and
 * opens a statement's download link on tap. The view setup creates the adapter over
 * objectArrayList; updateViews seeds the range to the last 30 days; setListeners wires back
 * navigation, pull-to-refresh and the two date pickers. Every fetch goes through fetchStatements,
 * which sends fromDate, toDate and merchantBusiness.id to the statements endpoint. The response is
 * kept in merchantStatements, and setupAdapter rebuilds objectArrayList as Header rows each
 * followed by their statements. The fromDate/toDate strings and fromCalendar/toCalendar must
 * change together: the strings go into the request, while the calendars drive the picker limits
 * and the month grouping.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.WebviewActivity;
import com.alrovik.partner1.adapters.TransactionsAndStatementsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.Header;
import com.alrovik.partner1.models.MerchantStatement;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaymentStatementsFragment extends BaseFragment {
    private TextView tvToDate, tvFromDate;
    private RelativeLayout llToDate, llFromDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvStatements;
    private ImageView ivBack;
    private String pdfPath;

    private TransactionsAndStatementsAdapter transactionsAndStatementsAdapter;
    /**
     * Request dates in yyyy-MM-dd form, sent as from_date and to_date; updateViews overwrites
     * these literals before getData starts the first fetch.
     */
    private String fromDate = "2019-06-01", toDate = "2020-12-31";
    private Calendar today = Calendar.getInstance();
    /**
     * Start of the range; it also sets the to-picker's minimum and, in setupAdapter, how far back
     * the month labels reach.
     */
    private Calendar fromCalendar = Calendar.getInstance();
    /**
     * End of the range, initially now; the to-picker opens on it and setupAdapter generates month
     * labels backwards from it.
     */
    private Calendar toCalendar = Calendar.getInstance();

    /**
     * Raw statements from the last response, kept apart from objectArrayList because setupAdapter
     * clears that list before regrouping.
     */
    private ArrayList<MerchantStatement> merchantStatements = new ArrayList<>();
    /**
     * Mixed Header and MerchantStatement rows handed to the adapter; this list is only cleared and
     * refilled, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<Object> objectArrayList = new ArrayList<>();
    int fromYear, fromMonth, fromDay, toDay, toMonth, toYear;

    /**
     * Month labels in "MMMM yyyy" form, newest first, rebuilt on each setupAdapter call.
     */
    private ArrayList<String> monthYear = new ArrayList<>();

    public static PaymentStatementsFragment getInstance() {
        return new PaymentStatementsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_statment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViews();
        setListeners();
        getData();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();


    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {
            tvToDate = view.findViewById(R.id.tvToDate);
            tvFromDate = view.findViewById(R.id.tvFromDate);
            llToDate = view.findViewById(R.id.llToDate);
            llFromDate = view.findViewById(R.id.llFromDate);
            ivBack = view.findViewById(R.id.ivBack);
            rvStatements = view.findViewById(R.id.rvStatment);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

            // Both callbacks build the same download URL; the first opens it in WebviewActivity
            // through the "pdfUrl" extra, and the second hands it to whatever app handles
            // ACTION_VIEW.
            transactionsAndStatementsAdapter = new TransactionsAndStatementsAdapter(getActivity(), objectArrayList, (position, data) -> {
                MerchantStatement merchantStatement = (MerchantStatement) data;
                // The {business_id} placeholder in the endpoint template is replaced with the
                // inherited merchantBusiness id, then the statement id and "/download" are
                // appended.
                String pdfUrl = ApiEndPoints.MERCHANT_BUSINESSES_STATEMENT.replace("{business_id}", merchantBusiness.id) + merchantStatement.id + "/download";
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("pdfUrl", pdfUrl);
                startActivity(intent);
            }, (position, data) -> {
                MerchantStatement merchantStatement = (MerchantStatement) data;
                String pdfUrl = ApiEndPoints.MERCHANT_BUSINESSES_STATEMENT.replace("{business_id}", merchantBusiness.id) + merchantStatement.id + "/download";
                Intent browseintent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                startActivity(browseintent);
            });
            rvStatements.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvStatements.setNestedScrollingEnabled(false);
            rvStatements.setAdapter(transactionsAndStatementsAdapter);
            rvStatements.addItemDecoration(new StickHeaderItemDecoration(transactionsAndStatementsAdapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViews() {
        try {
            // Moves the start back 30 days from now while keeping the current time of day; for
            // example, opened on 15 March in a non-leap year, the range is 13 February to 15
            // March.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -30);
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
            // Pull-to-refresh refetches with the current range on a new worker thread.
            swipeRefreshLayout.setOnRefreshListener(this::getData);
            llFromDate.setOnClickListener(view -> {
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    fromDay = day;
                    fromMonth = month;
                    fromYear = year;
                    // DatePicker months are zero-based, hence month + 1; for example, year 2021,
                    // month 0, day 5 gives "2021-01-05".
                    fromDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                    // set() changes only the date, so fromCalendar keeps its time of day; it must
                    // match fromDate because it drives the to-picker's minimum and the month
                    // grouping.
                    fromCalendar.set(year, month, day);
                    tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                    // Refetches straight away with the new start and the existing end, called here
                    // directly rather than through getData's thread.
                    fetchStatements();
                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
                // The limit is applied after show(); because updateViews fills toDate, the
                // from-picker is capped at toCalendar.
                if (!Validators.isNullOrEmpty(toDate)) {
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
                    fetchStatements();
                }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();

                // In the same way, the to-picker cannot go earlier than the current start.
                if (!Validators.isNullOrEmpty(fromDate)) {
                    toDatePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // fetchStatements runs on a fresh thread and posts its own UI changes through
        // runOnUiThread.
        Thread thread = new Thread(this::fetchStatements);
        thread.start();

    }

    private void fetchStatements() {
        try {
            if (getActivity() != null) {
                // The spinner is started on the UI thread because this method may be running on
                // getData's worker thread.
                getActivity().runOnUiThread(() -> swipeRefreshLayout.setRefreshing(true));
            }
            // nopaginate=1 asks for the whole range in one list, and business_id fills the
            // {business_id} path segment of the endpoint.
            ANRequest anRequest = AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES_STATEMENT)
                    .addQueryParameter("nopaginate", "1")
                    .addQueryParameter("from_date", fromDate)
                    .addQueryParameter("to_date", toDate)
                    .addPathParameter("business_id", merchantBusiness.id).build();
            anRequest.getAsObjectList(MerchantStatement.class, new ParsedRequestListener<List<MerchantStatement>>() {
                @Override
                public void onResponse(List<MerchantStatement> response) {
                    try {
                        // Both lists take the raw response; objectArrayList is then regrouped by
                        // setupAdapter on the UI thread.
                        objectArrayList.clear();
                        merchantStatements.clear();
                        objectArrayList.addAll(response);
                        merchantStatements.addAll(response);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                                transactionsAndStatementsAdapter.notifyDataSetChanged();
                                // This runs after the notify, so the adapter first sees the raw
                                // list, and setupAdapter then notifies again with the grouped
                                // rows.
                                setupAdapter();

                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                                // Only a 400 empties the list; any other error stops the spinner
                                // and leaves the previous results on screen.
                                if (anError.getErrorCode() == 400) {
                                    objectArrayList.clear();
                                    transactionsAndStatementsAdapter.notifyDataSetChanged();
                                }
                            });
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
     * Regroups merchantStatements by the month of each statement's to_date and emits a Header for
     * a month only when that month has statements; statements whose month has no generated label
     * are dropped.
     */
    private void setupAdapter() {
        try {
            monthYear.clear();
            Calendar fromCalendarClone = Calendar.getInstance();
            Calendar toCalendarClone = Calendar.getInstance();
            fromCalendarClone.setTime(fromCalendar.getTime());
            toCalendarClone.setTime(toCalendar.getTime());
            // The lower bound is pushed a further 30 days before the start, so months before the
            // start month also get labels; for example, to 15 March and from 13 February give a
            // bound of 14 January, and the loop yields March, February and January, then stops at
            // 15 December.
            fromCalendarClone.add(Calendar.DAY_OF_MONTH, -30);
            while (toCalendarClone.after(fromCalendarClone)) {
                String monthYearFormat = CommonFunctions.formatMiliToDesireFormat(toCalendarClone.getTimeInMillis(), "MMMM yyyy");
                monthYear.add(monthYearFormat);
                toCalendarClone.add(Calendar.MONTH, -1);
            }
            objectArrayList.clear();
            for (String outer : monthYear) {
                ArrayList<MerchantStatement> outerList = new ArrayList<>();
                for (MerchantStatement inner : merchantStatements) {
                    // to_date is read as yyyy-MM-dd and reformatted to the same "MMMM yyyy"
                    // pattern as the labels, so matching compares month and year only.
                    String monthTO = CommonFunctions.formatUnknownDateTime(inner.to_date, "yyyy-MM-dd", "MMMM yyyy");
                    if (monthTO.equals(outer)) {
                        outerList.add(inner);
                    }
                }
                // Months without statements get no header row.
                if (outerList.size() > 0) {
                    objectArrayList.add(new Header(outer));
                    objectArrayList.addAll(outerList);
                }
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> transactionsAndStatementsAdapter.notifyDataSetChanged());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
