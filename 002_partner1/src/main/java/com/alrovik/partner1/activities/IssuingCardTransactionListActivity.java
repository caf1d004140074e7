/*
 * Shows one issuing card's transactions for the saved merchant business over a date range, and
 * exports them as Excel or PDF. initViews reads the card from the intent's JSON extra, moves
 * fromCalendar 60 days back, wires the listeners and does the first fetch. Every fetch reads
 * fromCalendar, toCalendar and searchText, so the date pickers, the search box, the detail
 * dialog's dismissal and the resume flag all just change that state and call fetchTransactionList
 * again. Export runs apart from this in a dialog with its own calendars: it asks the server for a
 * count, then opens the export URL.
 */
package com.alrovik.partner1.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.IssuingBankTransactionAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.fragments.ViewIssuingTransaction;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonTransactionListModel;
import com.alrovik.partner1.models.IssuingAuthorizationModel;
import com.alrovik.partner1.models.IssuingCardListModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

/**
 * Lists the transactions of one issuing card for the current business between two dates, with
 * search and an export dialog. fromCalendar and toCalendar hold the on-screen list's range; the
 * export dialog has calendars of its own.
 */
public class IssuingCardTransactionListActivity extends BaseActivity {


    private ImageView ivBack;
    private RelativeLayout llToDate, llFromDate;
    private TextView tvToDate, tvFromDate, txtExport;
    private ImageView imgExport;
    /**
     * Starts empty and is refilled through notifyList on each successful fetch; a row tap opens
     * the detail dialog for that transaction.
     */
    private IssuingBankTransactionAdapter caxTonRecentTransactionAdapter;
    TextView txt_no_transaction;
    RecyclerView rv_transaction_list;
    /**
     * Holds the export dialog opened last, so downloadReport's callbacks can close it; it stays
     * null until the first export dialog opens.
     */
    Dialog dialog;
    MerchantBusinesses merchantBusiness;
    private IssuingCardListModel issuingCardListModel;
    private String userBankId = "";
    /**
     * fromCalendar and toCalendar are the range the list request actually sends; both start at the
     * current moment, and updateViews moves fromCalendar back 60 days.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * fromDate and toDate are yyyy-MM-dd copies of the two calendars, updated alongside them;
     * their starting values are replaced in updateViews before anything reads them.
     */
    private String fromDate = "2019-06-01";
    private String toDate = "2020-12-31";
    /**
     * An empty string means no search filter; it is sent as the query parameter on every fetch.
     */
    private String searchText = "";

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_cax_ton_bank_transaction_list);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The card arrives as a Gson JSON string under "issuing_obj"; its card_id and card_number
        // feed the request and the detail dialog, so it must be parsed before initAdapter and
        // fetchTransactionList run.
        issuingCardListModel = (new Gson()).fromJson(getIntent().getStringExtra("issuing_obj"), IssuingCardListModel.class);
        merchantBusiness = myApp.getMyPreferences().getMerchantBusinesses();
        userBankId = myApp.getMyPreferences().getMerchantBusinesses().finance_user_id;
        rv_transaction_list = findViewById(R.id.rv_transaction_list);
        txt_no_transaction = findViewById(R.id.txt_no_card);
        llToDate = findViewById(R.id.llToDate);
        llFromDate = findViewById(R.id.llFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        ivBack = findViewById(R.id.ivBack);
        imgExport = findViewById(R.id.imgExport);
        txtExport = findViewById(R.id.txtExport);
        tvFromDate = findViewById(R.id.tvFromDate);
        // The order matters: the adapter must be attached, the range set by updateViews and the
        // listeners wired before the first fetch reads the calendars.
        initAdapter();
        updateViews();
        setListsner();
        fetchTransactionList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        // Get the search menu.
        MenuItem item = menu.findItem(R.id.action_search);

        // Get SearchView object.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view is the AndroidX SearchView declared for the search menu item.
        SearchView searchView = (SearchView) ((item != null) ? item.getActionView() : null);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces searchText and reloads the list; returning false
                // leaves SearchView to run its own submit handling as well.
                searchText = query;
                fetchTransactionList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing sends no request, and only clearing the box does: it resets searchText
                // and loads the unfiltered list again.
                if (newText.isEmpty()) {
                    searchText = "";
                    fetchTransactionList();
                }
                return false;
            }
        });

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void initAdapter() {
        // The tapped transaction goes to the dialog as Gson JSON, together with the card's number
        // and id taken from issuingCardListModel.
        caxTonRecentTransactionAdapter = new IssuingBankTransactionAdapter(new ArrayList<>(), (position, caxTonTransactionlistModel) -> {
            ViewIssuingTransaction viewCaxTxStatusDialog = ViewIssuingTransaction.getInstance(new Gson().toJson(caxTonTransactionlistModel), issuingCardListModel.card_number, issuingCardListModel.card_id);
            viewCaxTxStatusDialog.show(getSupportFragmentManager(), "edit_description");
            // When the detail dialog closes, the list is fetched again for the current range.
            viewCaxTxStatusDialog.setDialogDismissListener(result -> fetchTransactionList());
        });
        rv_transaction_list.setAdapter(caxTonRecentTransactionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference flag is cleared before the fetch, so each time it is set only one resume
        // reloads the list.
        if (myApp != null && myApp.getMyPreferences().isRefreshOnResume()) {
            myApp.getMyPreferences().setRefreshOnResume(false);
            fetchTransactionList();
        }
    }

    private void setListsner() {
        // Picking a from date updates fromDate, fromCalendar and its label, then reloads;
        // DatePicker months are zero-based, so month 0 and day 5 become "-01-05" in the string.
        llFromDate.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                fromDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                // Calendar.set(year, month, day) keeps the time of day already held, so the
                // request's date is the only part that changes.
                fromCalendar.set(year, month, dayOfMonth);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchTransactionList();
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // The from picker cannot go past toCalendar, and the to picker cannot go before
            // fromCalendar, so the range chosen here never runs backwards.
            if (!Validators.isNullOrEmpty(toDate)) {
                datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });

        llToDate.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                toDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                toCalendar.set(year, month, dayOfMonth);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchTransactionList();
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            if (!Validators.isNullOrEmpty(fromDate)) {
                datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });

        ivBack.setOnClickListener(view -> finish());

        txtExport.setOnClickListener(view -> showExportFilterSelection());

        // The icon and the label share a single handler by forwarding the click.
        imgExport.setOnClickListener(v -> txtExport.performClick());
    }


    private void updateViews() {
        try {
            // fromCalendar starts at the current moment, so this puts the range start 60 days
            // before now, with toCalendar left at now; calling this a second time would move it
            // back 60 more days.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -60);
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");

            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request is built from the two calendars, not the fromDate/toDate strings, so any range
     * change must update the calendars to take effect.
     */
    private void fetchTransactionList() {
        try {
            progressDialog.show();
            HashMap<String, String> map = new HashMap<>();

            // Each date is formatted as yyyy-MM-dd, and any slash in the output is turned into a
            // dash.
            map.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            map.put("from_date", CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            map.put("query", searchText);
            // business_id comes from the merchant business saved in preferences, and card_id from
            // the card passed in the intent.
            map.put("business_id", merchantBusiness.id);
            map.put("card_id", issuingCardListModel.card_id);
            map.put("nopaginate", "1");

            AndroidNetworking.get(ApiEndPoints.ISSUING_TRANSACTIONS_LIST)
                    .addQueryParameter(map).build().getAsObjectList(IssuingAuthorizationModel.class, new ParsedRequestListener<ArrayList<IssuingAuthorizationModel>>() {
                @Override
                public void onResponse(ArrayList<IssuingAuthorizationModel> response) {
                    try {
                        progressDialog.dismiss();

                        // The adapter gets the new list before visibility is chosen, so an empty
                        // response clears any old rows and shows the no-transaction text.
                        caxTonRecentTransactionAdapter.notifyList(response);

                        if (response.isEmpty()) {
                            txt_no_transaction.setVisibility(View.VISIBLE);
                            rv_transaction_list.setVisibility(View.GONE);
                        } else {
                            txt_no_transaction.setVisibility(View.GONE);
                            rv_transaction_list.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(ANError anError) {
                    try {
                        txt_no_transaction.setVisibility(View.VISIBLE);
                        rv_transaction_list.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        // A 401 or 403 logs out both the merchant and the user and shows "Session
                        // expired"; the list stays hidden.
                        if (anError.getErrorCode() == HttpsURLConnection.HTTP_UNAUTHORIZED || anError.getErrorCode() == HttpsURLConnection.HTTP_FORBIDDEN) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(IssuingCardTransactionListActivity.this, "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(IssuingCardTransactionListActivity.this, apiError.getMessage());

                        } else {

                            ToastUtils.makeSnackToast(IssuingCardTransactionListActivity.this, "Something went wrong!!");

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
     * These fromDate and toDate parameters hide the fields of the same names: they carry the
     * export dialog's range, not the on-screen list's range.
     */
    private void downloadReport(String fromDate, String toDate, String type) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("from_date", fromDate);
        map.put("business_id", merchantBusiness.id);
        map.put("to_date", toDate);
        // The export URL takes its range, business, format ("excel" or "pdf") and card as query
        // parameters; it is opened only after the count check below.
        String getUrl = ApiEndPoints.ISSUING_TRANSACTIONS_LIST + "/export?from_date=" + fromDate + "&to_date=" + toDate + "&business_id=" + merchantBusiness.id + "&format=" + type + "&card_id=" + issuingCardListModel.card_id;
        // The count request goes first so that an empty range gives a toast rather than an empty
        // file.
        AndroidNetworking.get(ApiEndPoints.ISSUING_TRANSACTIONS_LIST + "/count/?from_date=" + fromDate + "&to_date=" + toDate + "&business_id=" + merchantBusiness.id + "&card_id=" + issuingCardListModel.card_id)
                .addQueryParameter(map).build()
                .getAsObject(CaxTonTransactionListModel.class, new ParsedRequestListener<CaxTonTransactionListModel>() {
                    @Override
                    public void onResponse(CaxTonTransactionListModel response) {
                        try {
                            progressDialog.dismiss();
                            Log.e("getUrlgetUrl", "getUrlgetUrl " + getUrl);

                            // With one or more matching transactions, the export URL goes to any
                            // app that handles ACTION_VIEW for it, and the dialog closes. With
                            // none, the dialog stays open so another period can be chosen.
                            if (response.no_of_transactions > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl));
                                startActivity(intent);
                                Log.e("onResponse", "Walletlist response is " + response);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                ToastUtils.makeLongToast(IssuingCardTransactionListActivity.this, "Transactions not found");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            progressDialog.dismiss();
                            // On failure the export dialog is closed first; the error is then
                            // handled by the same 401/403, above-200 and fallback rules as the
                            // list request.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (anError.getErrorCode() == HttpsURLConnection.HTTP_UNAUTHORIZED || anError.getErrorCode() == HttpsURLConnection.HTTP_FORBIDDEN) {
                                myApp.getMyPreferences().logoutMerchant();
                                myApp.getMyPreferences().logout();
                                ToastUtils.makeLongToast(IssuingCardTransactionListActivity.this, "Session expired");
                            } else if (anError.getErrorCode() > 200) {
                                ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                Log.e("onError", "onError " + anError.getMessage());
                                ToastUtils.makeSnackToast(IssuingCardTransactionListActivity.this, apiError.getMessage());

                            } else {

                                ToastUtils.makeSnackToast(IssuingCardTransactionListActivity.this, "Something went wrong!!");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void showExportFilterSelection() {
        // A new dialog and a new set of local calendars are built on every open, so nothing picked
        // in a previous export carries over.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_export_filter);

        // Taps outside do not close the dialog; the close icon or a successful export does.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        ImageView imgClose = dialog.findViewById(R.id.img_close);
        MaterialButton btnExportAsExcel = dialog.findViewById(R.id.btnExportAsExcel);
        MaterialButton btnExportAsPdf = dialog.findViewById(R.id.btnExportAsPdf);
        RadioGroup rdTimePeriods = dialog.findViewById(R.id.rdTimePeriods);
        RadioButton rdLast6Months = dialog.findViewById(R.id.rdLast6Months);
        RadioButton rdLast3Months = dialog.findViewById(R.id.rdLast3Months);
        RadioButton rdLastMonth = dialog.findViewById(R.id.rdLastMonth);
        RadioButton rdThisWeek = dialog.findViewById(R.id.rdThisWeek);
        // Lambdas may only capture effectively final locals, so the changing range strings live in
        // AtomicReference boxes that the listeners update and the export buttons read.
        AtomicReference<String> fromDate = new AtomicReference<>("2019-06-01");
        AtomicReference<String> toDate = new AtomicReference<>("2020-12-31");
        RadioButton rdCurrentMonth = dialog.findViewById(R.id.rdCurrentMonth);
        // This box is checked before the listener below is attached, so no callback runs; the
        // matching this-week range is computed directly in the lines that follow.
        rdThisWeek.setChecked(true);
        CardView cvCalender = dialog.findViewById(R.id.cvCalender);
        TextView tvToDate = dialog.findViewById(R.id.tvToDate);
        TextView tvFromDate = dialog.findViewById(R.id.tvFromDate);
        RelativeLayout llToDate = dialog.findViewById(R.id.llToDate11);
        RelativeLayout llFromDate = dialog.findViewById(R.id.llFromDate11);

        // The dialog's own calendars, so the on-screen list keeps its range.
        Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
        fromCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        toCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        fromCalendar.setTime(Calendar.getInstance().getTime());
        // Calendar resolves this within the current week, which is taken to start on Sunday.
        fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        toCalendar.setTime(Calendar.getInstance().getTime());
        // With Sunday as the first day of the week, Saturday resolves to the last day of the
        // current week, so the default range is Sunday to Saturday of this week.
        toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));


        // Each preset sets both calendars relative to now and rewrites both strings; only the
        // custom choice shows the calendar card, and then the picked dates rule.
        rdTimePeriods.setOnCheckedChangeListener((rg, checkedId) -> {
            if (rg.getCheckedRadioButtonId() == R.id.rdThisWeek) {

                cvCalender.setVisibility(View.GONE);


                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));

            } else if (rg.getCheckedRadioButtonId() == R.id.rdCurrentMonth) {
                cvCalender.setVisibility(View.GONE);


                // Current month: from is the first day of this month at the current time of day,
                // and to is now.
                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.set(Calendar.DAY_OF_MONTH,
                        fromCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (rg.getCheckedRadioButtonId() == R.id.rdLast3Months) {
                cvCalender.setVisibility(View.GONE);

                fromCalendar.setTime(Calendar.getInstance().getTime());
                // Last 3 months is counted as 90 days back from now, not as calendar months.
                fromCalendar.add(Calendar.DAY_OF_MONTH, -90);

                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (rg.getCheckedRadioButtonId() == R.id.rdLastMonth) {
                cvCalender.setVisibility(View.GONE);

                // Last month: from is day 1 of the previous month; to is the same month's last
                // day, taken from fromCalendar's actual maximum. For example, from a 15 March, the
                // range is 1 February to 28 February, or the 29th in a leap year.
                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.add(Calendar.MONTH, -1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.add(Calendar.MONTH, -1);
                toCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (rg.getCheckedRadioButtonId() == R.id.rdCustom) {
                cvCalender.setVisibility(View.VISIBLE);
            } else if (rg.getCheckedRadioButtonId() == R.id.rdLast6Months) {

                // Last 6 months is counted as 180 days back from now.
                fromCalendar.setTime(Calendar.getInstance().getTime());
                cvCalender.setVisibility(View.GONE);

                fromCalendar.add(Calendar.DAY_OF_MONTH, 180 * -1);
                toCalendar.add(Calendar.DAY_OF_MONTH, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));


                // toCalendar is set to the current moment before the strings are formatted, so
                // this range ends now.
                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }

        });

        llFromDate.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                // The string is first built from the picker values and then set again from
                // fromCalendar; both yield yyyy-MM-dd, and toDate is refreshed too so the pair
                // stays in step.
                fromDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth));
                fromCalendar.set(year, month, dayOfMonth);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // These limits use the dialog's own calendars, so a custom range cannot run backwards;
            // they do not affect the list's range.
            if (!Validators.isNullOrEmpty(toDate.get())) {
                datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });

        llToDate.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                toDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth));
                toCalendar.set(year, month, dayOfMonth);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            if (!Validators.isNullOrEmpty(fromDate.get())) {
                datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });

        // Both buttons export whatever range the boxes hold at the moment of the click, whether it
        // came from a preset or the custom pickers.
        btnExportAsExcel.setOnClickListener(v -> {
            downloadReport(fromDate.get(), toDate.get(), "excel");

        });
        btnExportAsPdf.setOnClickListener(v -> {
            downloadReport(fromDate.get(), toDate.get(), "pdf");

        });

        imgClose.setOnClickListener(v -> dialog.dismiss());

        // The dialog is centred at full width and content height; the transparent window
        // background means only the layout's own background is drawn.
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;

        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
