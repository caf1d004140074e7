/*
 * Shows one wallet's transactions for a date range and an optional search text, and exports them
 * as Excel or PDF. initViews binds the views and sets the range to the last 21 days through
 * updateViews. It then reads the wallet id and the isFromUbsidiWallet flag from the launching
 * intent and loads the list. The date pickers and the search box each reload the list through
 * fetchWalletTransactionList. The flag is read once and picks between two sets of endpoints, both
 * for listing and for exporting. Exporting goes through a dialog with its own period choice, and
 * downloadReport opens the export URL only when a count request reports transactions. The shared
 * progressDialog is shown for each request and dismissed in its callbacks.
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
import android.view.MenuInflater;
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
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CaxTonRecentTransactionAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonTransactionListModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class CaxTonTransctionListActivity extends BaseActivity {

    /**
     * Read from the Constants.ISFROMUBSIDIWALLET intent extra, default false. When true, every
     * request goes to a POUCH_* endpoint, the list query gains is_admin=0, and the adapter is told
     * which kind of rows it is showing.
     */
    private boolean isFromUbsidiWallet = false;

    private CaxTonRecentTransactionAdapter caxTonRecentTransactionAdapter;
    RecyclerView rv_transaction_list;
    TextView txt_no_card;
    /**
     * These two calendars hold the range used by the list query. updateViews moves fromCalendar
     * back 21 days once, and the main date pickers overwrite their day, month and year.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    Calendar minDate = Calendar.getInstance();
    /**
     * Creation time of the activity, used as the upper bound of the two main date pickers.
     */
    Calendar maxDate = Calendar.getInstance();
    private ImageView ivBack;
    RelativeLayout llFromDate, llToDate;
    /**
     * The starting date strings are replaced by updateViews during initViews. wallet_id is
     * replaced by the "wallet_id" intent extra, which is null if the extra is missing.
     */
    private String fromDate = "2019-06-01", toDate = "2020-12-31", wallet_id = "";
    TextView tvFromDate, tvToDate, txtExport;
    MerchantBusinesses merchantBusiness;
    private ImageView imgExport;
    /**
     * Sent as the "query" parameter on every list request. An empty string means no search.
     */
    private String searchText = "";


    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_cax_ton_transaction_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This must run before any picker is opened, because each picker reads minDate when it is
        // built.
        minDate.add(Calendar.DAY_OF_MONTH, -21);
        // The id of this business is sent as business_id in the list, count and export requests.
        merchantBusiness = myApp.getMyPreferences().getMerchantBusinesses();
        rv_transaction_list = findViewById(R.id.rv_transaction_list);
        txt_no_card = findViewById(R.id.txt_no_card);
        txtExport = findViewById(R.id.txtExport);
        imgExport = findViewById(R.id.imgExport);

        ivBack = findViewById(R.id.ivBack);
        tvToDate = findViewById(R.id.tvToDate);
        tvFromDate = findViewById(R.id.tvFromDate);
        llToDate = findViewById(R.id.llToDate);
        llFromDate = findViewById(R.id.llFromDate);
        // The order matters. The adapter must exist before a response calls notifyList.
        // updateViews must shift fromCalendar before the first fetch reads it.
        initAdapter();
        updateViews();
        setListsner();
        // These two values are read before fetchWalletTransactionList, which builds its parameters
        // and picks its endpoint from them.
        wallet_id = getIntent().getStringExtra("wallet_id");
        isFromUbsidiWallet = getIntent().getBooleanExtra(Constants.ISFROMUBSIDIWALLET, false);
        fetchWalletTransactionList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_card, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        // Submitting stores the text and reloads. A change reloads only when the box is cleared,
        // so typing does not send one request per key.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                fetchWalletTransactionList();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {
                    searchText = "";
                    fetchWalletTransactionList();
                }
                return false;
            }
        });
        if (searchView != null) {
            // Ties the search view to this activity's searchable configuration from SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void initAdapter() {
        // The adapter starts with an empty list, and its row click callback does nothing.
        caxTonRecentTransactionAdapter = new CaxTonRecentTransactionAdapter(new ArrayList<>(), ((position, model) -> {

        }));
        rv_transaction_list.setAdapter(caxTonRecentTransactionAdapter);
    }

    private void setListsner() {
        txtExport.setOnClickListener(view -> {
            showExportFilterSelection();
        });
        imgExport.setOnClickListener(view -> {
            // The export icon forwards to the export text's click, so both open the same dialog.
            txtExport.performClick();
        });
        ivBack.setOnClickListener(view -> {
            finish();
        });
        llFromDate.setOnClickListener(view -> {
            // The picker opens on fromCalendar's current day and is bounded by minDate and
            // maxDate. The month it reports is 0-based, so month 0 and day 5 become "01" and "05".
            DatePickerDialog mDatePicker = new DatePickerDialog(CaxTonTransctionListActivity.this, (datePicker, year, month, dayOfMonth) -> {
                fromDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                // Only year, month and day are set, so the time of day already in fromCalendar is
                // kept.
                fromCalendar.set(year, month, dayOfMonth);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                // The reload reads fromCalendar, which was just updated.
                fetchWalletTransactionList();
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            mDatePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            mDatePicker.show();
        });
        llToDate.setOnClickListener(view -> {
            // This mirrors the from-date picker but updates toCalendar, toDate and the "To:"
            // label.
            DatePickerDialog mDatePicker = new DatePickerDialog(CaxTonTransctionListActivity.this, (datePicker, year, month, dayOfMonth) -> {
                toDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                toCalendar.set(year, month, dayOfMonth);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchWalletTransactionList();
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            mDatePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            mDatePicker.show();
        });
    }

    /**
     * Holds the export dialog most recently built by showExportFilterSelection. downloadReport
     * closes it when the count is above zero or when the request fails, and leaves it open when
     * the count is zero.
     */
    Dialog dialog;

    // Checks that the range has transactions before opening the export link
    private void downloadReport(String fromDate, String toDate, String format) {
        // The count request takes its parameters as a map. The export URL below is built by
        // joining the same values into a query string as they are.
        progressDialog.show();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("from_date", fromDate);
        queryParams.put("business_id", merchantBusiness.id);
        queryParams.put("to_date", toDate);
        queryParams.put("wallet_id", wallet_id);
        // The pouch export URL carries dates, business_id and format but no wallet_id. The wallet
        // export URL also carries wallet_id. Format is "excel" or "pdf", as passed by the dialog
        // buttons.
        String getUrl = isFromUbsidiWallet ? ApiEndPoints.POUCH_REPORT_EXPORT + "?from_date=" + fromDate + "&" + "to_date=" + toDate + "&" + "business_id=" + merchantBusiness.id + "&" + "format=" + format :

                ApiEndPoints.TRANSACTION_REPORT_EXPORT + "?from_date=" + fromDate + "&" + "to_date=" + toDate + "&" + "business_id=" + merchantBusiness.id + "&" + "wallet_id=" + wallet_id + "&" + "format=" + format;

        // The count endpoint matches the wallet kind. Its reply is parsed into a single
        // CaxTonTransactionListModel, whose no_of_transactions decides whether to export.
        String url = (isFromUbsidiWallet ? ApiEndPoints.POUCH_COUNT : ApiEndPoints.TRANSACTION_REPORT);
        AndroidNetworking.get(url)
                .addQueryParameter(queryParams)
                .build()
                .getAsObject(CaxTonTransactionListModel.class, new ParsedRequestListener<CaxTonTransactionListModel>() {

                    @Override
                    public void onResponse(CaxTonTransactionListModel response) {
                        try {
                            progressDialog.dismiss();
                            Log.e("getUrlgetUrl", "getUrlgetUrl " + getUrl);

                            if (response.no_of_transactions > 0) {
                                // ACTION_VIEW hands the export URL to whichever installed app
                                // handles it, such as a browser. The file is not downloaded inside
                                // this activity.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl));
                                startActivity(i);

                                Log.e("onResponse", "Walletlist response is " + response);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else
                                ToastUtils.makeLongToast(CaxTonTransctionListActivity.this, "Transactions not found");

                        } catch (Exception e) {
                            // Any exception in the callback, such as an unparsable reply, is only
                            // printed, so the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            progressDialog.dismiss();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // A 401 or 403 clears both the merchant and the user session in
                            // preferences, then shows "Session expired".
                            if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                myApp.getMyPreferences().logoutMerchant();
                                myApp.getMyPreferences().logout();
                                ToastUtils.makeLongToast(CaxTonTransctionListActivity.this, "Session expired");
                            } else if (anError.getErrorCode() > 200) {
                                // Codes above 200 other than 401 and 403 are read as an ApiError
                                // body, whose message is shown. Codes of 200 or below get the
                                // generic message instead.
                                ApiError response = anError.getErrorAsObject(ApiError.class);
                                Log.e("onError", "onError " + anError.getMessage());
                                ToastUtils.makeSnackToast(CaxTonTransctionListActivity.this, response.getMessage());
                            } else {
                                ToastUtils.makeSnackToast(CaxTonTransctionListActivity.this, "Something went wrong!!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * This subtracts 21 days each time it is called, so it must run only once, as it does from
     * initViews. For example, opened on the 25th of a month, the range starts on the 4th and ends
     * today.
     */
    private void updateViews() {
        try {
            fromCalendar.add(Calendar.DAY_OF_MONTH,-21);
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            // The labels use dd/MM/yyyy, while the strings kept for requests use yyyy-MM-dd.
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dates are taken from the calendars, not from the fromDate and toDate strings, so
     * anything that changes the calendars changes this query.
     */
    private void fetchWalletTransactionList() {
        try {
            progressDialog.show();
            HashMap<String, String> queryParams = new HashMap<>();
            queryParams.put("business_id", merchantBusiness.id);
            queryParams.put("wallet_id", wallet_id);
            // nopaginate=1 asks for the whole list in one reply, which is parsed as a plain list,
            // not as a page.
            queryParams.put("nopaginate", String.valueOf(1));
            if (isFromUbsidiWallet)
                queryParams.put("is_admin", String.valueOf(0));
            queryParams.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            queryParams.put("from_date", CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            queryParams.put("not_status", "1");
            // query is always sent, as an empty string when no search is active.
            queryParams.put("query", searchText);
            Log.e("paramsparamsparams", "params " + queryParams);
            // The endpoint follows the wallet kind: WALLET_TRANSACTION normally, POUCH_HISTORIES
            // when the flag is set.
            AndroidNetworking.get(!isFromUbsidiWallet ? ApiEndPoints.WALLET_TRANSACTION : ApiEndPoints.POUCH_HISTORIES)
                    .addQueryParameter(queryParams)
                    .build()
                    .getAsObjectList(CaxTonTransactionListModel.class, new ParsedRequestListener<ArrayList<CaxTonTransactionListModel>>() {

                        @Override
                        public void onResponse(ArrayList<CaxTonTransactionListModel> response) {
                            try {
                                progressDialog.dismiss();
                                Log.e("onResponse", "Walletlist response is " + response);
                                // An empty reply shows the empty-state text and hides the list.
                                // The adapter is not updated, so earlier rows stay in the hidden
                                // list.
                                if (response.isEmpty()) {
                                    txt_no_card.setVisibility(View.VISIBLE);
                                    rv_transaction_list.setVisibility(View.GONE);
                                } else {
                                    txt_no_card.setVisibility(View.GONE);
                                    rv_transaction_list.setVisibility(View.VISIBLE);
                                    // The adapter receives the new list together with the flag.
                                    caxTonRecentTransactionAdapter.notifyList(response, isFromUbsidiWallet);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // On any error the empty state is shown first, before the error
                                // code is checked.
                                txt_no_card.setVisibility(View.VISIBLE);
                                rv_transaction_list.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonTransctionListActivity.this, "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError response = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(CaxTonTransctionListActivity.this, response.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(CaxTonTransctionListActivity.this, "Something went wrong!!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            // An exception while building or sending the request is only printed. The progress
            // dialog shown above is then not dismissed.
            e.printStackTrace();
        }
    }

    private void showExportFilterSelection() {
        // Each call builds a new dialog and stores it in the field, so downloadReport dismisses
        // the most recent one.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_export_filter);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // These layout parameters are changed and applied to the window just before the dialog is
        // shown, at the end of this method.
        WindowManager.LayoutParams wlp = window.getAttributes();

        ImageView imgClose = dialog.findViewById(R.id.img_close);
        MaterialButton btnExportAsExcel = dialog.findViewById(R.id.btnExportAsExcel);
        MaterialButton btnExportAsPdf = dialog.findViewById(R.id.btnExportAsPdf);
        RadioGroup rdTimePeriods = dialog.findViewById(R.id.rdTimePeriods);
        RadioButton rdLast6Months = dialog.findViewById(R.id.rdLast6Months);
        RadioButton rdLast3Months = dialog.findViewById(R.id.rdLast3Months);
        RadioButton rdLastMonth = dialog.findViewById(R.id.rdLastMonth);
        RadioButton rdThisWeek = dialog.findViewById(R.id.rdThisWeek);
        AtomicReference<String> filterFromDate = new AtomicReference<>("2019-06-01"), filterToDate = new AtomicReference<>("2020-12-31");
        RadioButton rdCurrentMonth = dialog.findViewById(R.id.rdCurrentMonth);
        // Four period buttons are hidden. This leaves "this week" and any other buttons in the
        // layout, such as the custom one, whose branch below shows the date card.
        rdCurrentMonth.setVisibility(View.GONE);
        rdLastMonth.setVisibility(View.GONE);
        rdLast3Months.setVisibility(View.GONE);
        rdLast6Months.setVisibility(View.GONE);
        rdThisWeek.setChecked(true);
        CardView cvCalender = dialog.findViewById(R.id.cvCalender);
        TextView tvToDate = dialog.findViewById(R.id.tvToDate);
        TextView tvFromDate = dialog.findViewById(R.id.tvFromDate);
        RelativeLayout llToDate = dialog.findViewById(R.id.llToDate11);
        RelativeLayout llFromDate = dialog.findViewById(R.id.llFromDate11);
        // The dialog has its own calendars, so choosing a period here leaves the main list's range
        // and its labels as they are.
        Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
        fromCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        toCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        fromCalendar.setTime(Calendar.getInstance().getTime());
        // Setting DAY_OF_WEEK moves within the current week, which is taken to start on Sunday,
        // so "this week" is Sunday to Saturday.
        fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        toCalendar.setTime(Calendar.getInstance().getTime());
        toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        // Both holders start as this week's range, so exporting works without touching the radio
        // group.
        filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        rdTimePeriods.setOnCheckedChangeListener(((radioGroup, i) -> {
            // Each branch resets the calendars from the current time, so an earlier choice does
            // not carry into the next one.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rdThisWeek) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rdCurrentMonth) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                // Current month runs from the first day of this month to now.
                fromCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                toCalendar.setTime(Calendar.getInstance().getTime());
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rdLast3Months) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                // "Last 3 months" is a fixed 90 days back from now, not calendar months.
                fromCalendar.add(Calendar.DAY_OF_MONTH, -90);
                toCalendar.setTime(Calendar.getInstance().getTime());
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rdLastMonth) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                // "Last month" is the whole previous month. Opened in month 3, it runs from day 1
                // to day 28 or 29 of month 2. The last day comes from fromCalendar, which is
                // already in that month.
                fromCalendar.add(Calendar.MONTH, -1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.add(Calendar.MONTH, -1);
                toCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rdCustom) {
                // Custom only shows the date card. The holders keep their previous values until a
                // picker sets a date.
                cvCalender.setVisibility(View.VISIBLE);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rdLast6Months) {
                // "Last 6 months" is 180 days back from now. toCalendar ends at the current time
                // because of the setTime that follows the add.
                fromCalendar.setTime(Calendar.getInstance().getTime());
                cvCalender.setVisibility(View.GONE);
                fromCalendar.add(Calendar.DAY_OF_MONTH, -180);
                toCalendar.add(Calendar.DAY_OF_MONTH, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                toCalendar.setTime(Calendar.getInstance().getTime());
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }
        }));
        // Taken when the dialog opens. The pickers start on this day and cannot go past it, while
        // minDate still limits them to 21 days before the activity was created.
        Calendar calendar = Calendar.getInstance();
        llFromDate.setOnClickListener(view -> {
            DatePickerDialog mDatePicker = new DatePickerDialog(CaxTonTransctionListActivity.this, (datePicker, year, month, dayOfMonth) -> {
                filterFromDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth));
                fromCalendar.set(year, month, dayOfMonth);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                // Both holders are recomputed from the dialog's calendars, so a pick on either
                // side refreshes the pair. The string set just above is replaced by the same
                // yyyy-MM-dd form.
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            mDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            mDatePicker.show();
        });
        llToDate.setOnClickListener(view -> {
            DatePickerDialog mDatePicker = new DatePickerDialog(CaxTonTransctionListActivity.this, (datePicker, year, month, dayOfMonth) -> {
                filterToDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth));
                toCalendar.set(year, month, dayOfMonth);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                // As with the from picker, both holders are refreshed from the calendars after
                // toCalendar changes.
                filterFromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                filterToDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            mDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            mDatePicker.show();
        });
        btnExportAsExcel.setOnClickListener(view -> {
            // The holders are read at click time, so the export uses the last period or dates
            // chosen in the dialog.
            downloadReport(filterFromDate.get(), filterToDate.get(), "excel");

        });
        btnExportAsPdf.setOnClickListener(view -> {
            downloadReport(filterFromDate.get(), filterToDate.get(), "pdf");

        });
        imgClose.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // The dialog is centered, fills the width and wraps its height, and uses the
        // DialogAnimation style. The transparent background lets the layout's own background show.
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
