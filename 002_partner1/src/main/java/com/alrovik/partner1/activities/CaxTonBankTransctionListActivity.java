/*
 * Lists a business's bank transactions for a date range and a search text, and asks the server
 * again whenever either one changes. The filter state lives in two Calendars and searchText. The
 * date picker, search submit and cleared search each write their own piece and then call
 * fetchTransactionList, which sends all three together. The business and its finance_user_id are
 * read from preferences once in initViews and build both the list URL and the export URL. Export
 * hands a GET URL for the same date range, without the search text, to whatever app handles
 * ACTION_VIEW.
 */
package com.alrovik.partner1.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CaxTonBankTransactionAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonBankTransactionResponseModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All transactions of the business's bank account between two dates (the last 60 days at first),
 * with search, and an export of the range as Excel or PDF opened in an outside app.
 */
public class CaxTonBankTransctionListActivity extends BaseActivity {

    private CaxTonBankTransactionAdapter caxTonBankTransactionAdapter;
    private RecyclerView rv_transaction_list;
    private TextView txt_no_card, tvFromDate, tvToDate;
    /**
     * Read once in initViews; both requests need its id and finance_user_id, so a business must
     * already be saved before this screen opens.
     */
    private MerchantBusinesses merchantBusiness;
    /**
     * Both calendars start at the current moment; initViews then moves fromCalendar back 60 days,
     * and toCalendar stays at today.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    private String searchText = "";

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_cax_ton_bank_transaction_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        merchantBusiness = myApp.getMyPreferences().getMerchantBusinesses();
        rv_transaction_list = findViewById(R.id.rv_transaction_list);
        txt_no_card = findViewById(R.id.txt_no_card);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        // Tapping a row does nothing, because the click callback is empty.
        caxTonBankTransactionAdapter = new CaxTonBankTransactionAdapter(new ArrayList<>(), (position, model) -> {
        });
        rv_transaction_list.setAdapter(caxTonBankTransactionAdapter);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        findViewById(R.id.txtExport).setOnClickListener(view -> showExportSelection());
        findViewById(R.id.imgExport).setOnClickListener(view -> showExportSelection());
        findViewById(R.id.llFromDate).setOnClickListener(view -> pickDate(fromCalendar));
        findViewById(R.id.llToDate).setOnClickListener(view -> pickDate(toCalendar));
        // The shift happens before updateDates and the first fetch, so the labels and the first
        // request both use the 60-day window. For example, opened on day 70 of the year, the from
        // date is day 10.
        fromCalendar.add(Calendar.DAY_OF_MONTH, -60);
        updateDates();
        fetchTransactionList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The action view can be missing, so the search listener is only attached when a
        // SearchView is actually present.
        SearchView searchView = item != null ? (SearchView) item.getActionView() : null;
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText = query;
                    fetchTransactionList();
                    // Returning false lets the SearchView run its own default submit handling as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only a cleared box triggers a new fetch; typing does not, so the server is
                    // queried once per submit rather than once per keystroke.
                    if (newText.isEmpty()) {
                        searchText = "";
                        fetchTransactionList();
                    }
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void pickDate(Calendar calendar) {
        DatePickerDialog picker = new DatePickerDialog(this, (datePicker, year, month, dayOfMonth) -> {
            // set(year, month, day) leaves the time of day unchanged, and the picker's zero-based
            // month matches Calendar's.
            calendar.set(year, month, dayOfMonth);
            updateDates();
            fetchTransactionList();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Only future days are blocked; the two pickers are independent, so the from and to dates
        // are sent in whatever order they were picked.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    private void updateDates() {
        // The labels use dd/MM/yyyy, while requests use the yyyy-MM-dd form from date().
        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
    }

    private String date(Calendar calendar) {
        // For example, day 5 of month 3 gives a string ending in "-03-05", the form both the list
        // request and the export URL send.
        return CommonFunctions.formatMiliToDesireFormat(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    private void fetchTransactionList() {
        // Shown before every request; both callbacks dismiss it, so each fetch opens and closes it
        // exactly once.
        progressDialog.show();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("business_id", merchantBusiness.id);
        queryParams.put("nopaginate", "1");
        queryParams.put("from_date", date(fromCalendar));
        queryParams.put("to_date", date(toCalendar));
        // Sent even when empty, in which case the query is an empty string.
        queryParams.put("query", searchText);
        // The path is the base endpoint, then finance_user_id, then "/transactions", with the
        // business id passed as a query parameter.
        AndroidNetworking.get(ApiEndPoints.BANK_TRANSACTION_LIST + merchantBusiness.finance_user_id + "/transactions")
                .addQueryParameter(queryParams)
                .build()
                .getAsObject(CaxTonBankTransactionResponseModel.class, new ParsedRequestListener<CaxTonBankTransactionResponseModel>() {
                    @Override
                    public void onResponse(CaxTonBankTransactionResponseModel response) {
                        progressDialog.dismiss();
                        // An empty result shows the no-data text in place of the list.
                        boolean empty = response.caxTonBankTransactionModels.isEmpty();
                        txt_no_card.setVisibility(empty ? View.VISIBLE : View.GONE);
                        rv_transaction_list.setVisibility(empty ? View.GONE : View.VISIBLE);
                        caxTonBankTransactionAdapter.notifyList(response.caxTonBankTransactionModels);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the list is hidden and the no-data text shown, so rows from
                        // an earlier request don't stay on screen.
                        txt_no_card.setVisibility(View.VISIBLE);
                        rv_transaction_list.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        // A 401 or 403 clears both the merchant and restaurant sessions in
                        // preferences and shows a toast; this screen stays open.
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBankTransctionListActivity.this, "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBankTransctionListActivity.this, apiError != null ? apiError.getMessage() : "Something went wrong!!");
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBankTransctionListActivity.this, "Something went wrong!!");
                        }
                    }
                });
    }

    private void showExportSelection() {
        // These are indexed by the dialog's which, so their order must match the item labels: 0
        // (Excel) gives "excel" and 1 (PDF) gives "pdf".
        String[] formats = {"excel", "pdf"};
        new AlertDialog.Builder(this)
                .setTitle("Export the shown range")
                .setItems(new String[]{"Export as Excel", "Export as PDF"}, (dialogInterface, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ApiEndPoints.BANK_TRANSACTION_LIST + merchantBusiness.finance_user_id + "/transactions/export?from_date=" + date(fromCalendar)
                                + "&to_date=" + date(toCalendar) + "&business_id=" + merchantBusiness.id + "&format=" + formats[which]))))
                .show();
    }
}
