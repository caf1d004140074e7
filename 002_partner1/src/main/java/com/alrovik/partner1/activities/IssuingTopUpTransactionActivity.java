/*
 * Shows the current merchant business's top-up transactions and lets the user export issuing-card
 * transactions. initViews loads the card passed in the intent and the business from preferences,
 * moves the list range back 60 days, wires the listeners and runs the first fetch. Date picks, a
 * submitted or cleared search, and the refresh-on-resume preference flag all call
 * fetchTransactionList again, which builds its query from the two calendars and replaces the
 * adapter's data. Export works differently: the dialog computes its own range, and downloadReport
 * first asks a count endpoint and opens the export URL with ACTION_VIEW only when the count is
 * above zero. Both network callbacks handle errors the same way: 401 or 403 logs out, and other
 * codes show the server's message or a generic one.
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
import com.alrovik.partner1.adapters.IssuingTopOfTransactionAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonTransactionListModel;
import com.alrovik.partner1.models.IssuingCardListModel;
import com.alrovik.partner1.models.IssuingTopUpModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lists a merchant business's top-up transactions for a date range and search text, and exports
 * issuing-card transactions for the selected card. fromCalendar and toCalendar hold the list
 * filter's range; the export dialog has calendars of its own.
 */
public class IssuingTopUpTransactionActivity extends BaseActivity {
    /**
     * Read from preferences in initViews; its id is sent as business_id on every list, count and
     * export request.
     */
    MerchantBusinesses merchantBusiness;
    /**
     * Parsed from the JSON string passed under the "issuing_obj" extra; only its card_id is used,
     * and it is appended to the count and export URLs.
     */
    private IssuingCardListModel issuingCardListModel;
    RecyclerView rv_transaction_list;
    TextView txt_no_transaction;
    private String userBankId = "";
    private RelativeLayout llToDate, llFromDate;
    /**
     * Start of the list range. It is final so the picker lambdas can change it in place.
     * fetchTransactionList sends this calendar's value, not the fromDate string.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * The initial dates are replaced in updateViews. Afterwards the pickers only check these
     * strings for emptiness before bounding each other. searchText starts empty, so the first
     * fetch is unfiltered.
     */
    private String fromDate = "2019-06-01", toDate = "2020-12-31", searchText = "";
    private TextView tvToDate, tvFromDate;
    private ImageView ivBack, imgExport;
    private TextView txtExport;
    private IssuingTopOfTransactionAdapter caxTonRecentTransactionAdapter;
    /**
     * The most recently built export dialog. downloadReport dismisses it once the export URL is
     * opened or the request fails, and stays null until the dialog is first opened.
     */
    Dialog dialog;


    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_cax_ton_bank_transaction_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Gson gson = new Gson();
        // The card arrives as JSON text, so Gson rebuilds it into the model here.
        issuingCardListModel = gson.fromJson(getIntent().getStringExtra("issuing_obj"), IssuingCardListModel.class);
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
        // Both export controls start hidden, though setListsner still attaches their click
        // handlers.
        txtExport.setVisibility(View.GONE);
        imgExport.setVisibility(View.GONE);
        // Order matters: the adapter must exist before a response can reach it, and updateViews
        // must set the 60-day range before fetchTransactionList reads the calendars.
        initAdapter();
        updateViews();
        setListsner();
        fetchTransactionList();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView;
        // The menu item may be absent, in which case the SearchView reference is left null.
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        } else {
            searchView = null;
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the filter and refetches. Returning false leaves the
                // event to SearchView's default handling.
                searchText = query;
                fetchTransactionList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box triggers a fetch while typing, which restores the
                // unfiltered list. Other edits wait for submit.
                if (newText.isEmpty()) {
                    searchText = "";
                    fetchTransactionList();
                    return false;
                } else {
                    return false;
                }
            }
        });
        // Links the SearchView to this activity's searchable configuration through SearchManager.
        if (searchView != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }


    private void initAdapter() {
        // Item clicks are not handled on this screen
        caxTonRecentTransactionAdapter = new IssuingTopOfTransactionAdapter(new ArrayList<>(), (item, position) -> {

        });
        // The adapter starts with an empty list; fetchTransactionList fills it through notifyList.
        rv_transaction_list.setAdapter(caxTonRecentTransactionAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so each time it is set it causes exactly one
        // refresh.
        if (myApp != null && myApp.getMyPreferences().isRefreshOnResume()) {
            myApp.getMyPreferences().setRefreshOnResume(false);
            fetchTransactionList();
        }
    }


    private void setListsner() {
        llFromDate.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog =new DatePickerDialog(IssuingTopUpTransactionActivity.this,
                    (picker, year, month, dayOfMonth) -> {
                        // DatePicker months are zero-based, so month 2 and day 5 become "03" and
                        // "05" in the string. Calendar.set changes only the date and keeps the
                        // time of day.
                        fromDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (dayOfMonth));
                        fromCalendar.set(year, month, dayOfMonth);
                        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        // Each pick refetches at once with the new start, which is read back from
                        // fromCalendar.
                        fetchTransactionList();

                    }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // The bound is applied after show(), so the start cannot be picked later than
            // toCalendar's current value.
            if (!Validators.isNullOrEmpty(toDate))
                datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
        });
        llToDate.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog =new DatePickerDialog(IssuingTopUpTransactionActivity.this,
                    (picker, year, month, dayOfMonth) -> {
                        toDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (dayOfMonth));
                        toCalendar.set(year, month, dayOfMonth);
                        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        fetchTransactionList();
                    }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // Mirrors the From picker: the end cannot be earlier than fromCalendar.
            if (!Validators.isNullOrEmpty(fromDate))
                datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
        });
        ivBack.setOnClickListener(view -> {
            finish();
        });
        txtExport.setOnClickListener(view -> {
            showExportFilterSelection();
        });
        imgExport.setOnClickListener(view -> {
            // The icon reuses the text's handler, so both open the same export dialog.
            txtExport.performClick();
        });

    }

    private void updateViews() {
        try {
            // Moves the start 60 days back from the current time. toCalendar stays at now, so the
            // default list covers the last 60 days.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -60);
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Api call for fetching the top-up transactions in the selected date range
    private void fetchTransactionList() {
        try {
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // Both dates are sent as yyyy-MM-dd strings derived from the calendars, so the picker
            // lambdas only need to update the calendars.
            params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            params.put("from_date", CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            params.put("query", searchText);
            params.put("business_id", merchantBusiness.id);
            params.put("nopaginate", "1");

            // The response is parsed as a JSON array of IssuingTopUpModel objects.
            AndroidNetworking.get(ApiEndPoints.TOPUPTRANSACTION)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(IssuingTopUpModel.class, new ParsedRequestListener<ArrayList<IssuingTopUpModel>>() {
                        @Override
                        public void onResponse(ArrayList<IssuingTopUpModel> response) {
                            try {
                                progressDialog.dismiss();
                                // The whole list is replaced, and then an empty result swaps the
                                // RecyclerView for the "no transaction" text.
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
                                Log.e("totptprtprprpr", "anError " + anError.getErrorDetail() + " errocode " + anError.getErrorCode() + " body " + anError.getErrorBody());
                                // On any error the list is hidden and the empty-state text is
                                // shown, before the dialog is dismissed.
                                txt_no_transaction.setVisibility(View.VISIBLE);
                                rv_transaction_list.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                // 401 or 403 clears both the merchant and the user session and
                                // shows a toast. The activity itself is not finished here.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(IssuingTopUpTransactionActivity.this, "Session expired");
                                } else {
                                    // Codes above 200 parse the error body into ApiError and show
                                    // its message. A code of 200 or less, including zero, gets the
                                    // generic text instead.
                                    if (anError.getErrorCode() > 200) {
                                        ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(IssuingTopUpTransactionActivity.this, apiError.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(IssuingTopUpTransactionActivity.this, "Something went wrong!!");
                                    }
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
     * fromDate and toDate are yyyy-MM-dd strings from the export dialog, and format is "excel" or
     * "pdf" depending on the button.
     */
    private void downloadReport(String fromDate, String toDate, String format) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("from_date", fromDate);
        params.put("business_id", merchantBusiness.id);
        params.put("to_date", toDate);
        // The export URL is built before the count request runs, so the callback opens exactly the
        // range and format that were counted.
        String getUrl = ApiEndPoints.ISSUING_TRANSACTIONS_LIST + "/export?from_date=" + fromDate + "&to_date=" + toDate + "&business_id=" + merchantBusiness.id + "&format=" + format+"&card_id="+issuingCardListModel.card_id;
        // The count request carries the range, business and card in its URL, and the same range
        // and business are also added through addQueryParameter.
        AndroidNetworking.get(ApiEndPoints.ISSUING_TRANSACTIONS_LIST + "/count/?from_date=" + fromDate + "&to_date=" + toDate + "&business_id=" + merchantBusiness.id+ "&card_id="+issuingCardListModel.card_id)
                .addQueryParameter(params)
                .build()
                .getAsObject(CaxTonTransactionListModel.class, new ParsedRequestListener<CaxTonTransactionListModel>() {
                    @Override
                    public void onResponse(CaxTonTransactionListModel response) {
                        try {
                            progressDialog.dismiss();
                            Log.e("getUrlgetUrl", "getUrlgetUrl " + getUrl);
                            // The export is opened only when the count is positive. ACTION_VIEW
                            // hands the URL to whatever app handles it, so no download happens
                            // inside this activity.
                            if (response.no_of_transactions > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl));

                                startActivity(intent);

                                Log.e("onResponse", "Walletlist response is " + response);
                                // The dialog closes only after the export is launched. On a zero
                                // count it stays open so another range can be chosen.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                ToastUtils.makeLongToast(IssuingTopUpTransactionActivity.this, "Transactions not found");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            progressDialog.dismiss();
                            // Unlike the zero-count case, an error closes the export dialog before
                            // showing a message.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Same session and message handling as in fetchTransactionList's error
                            // callback.
                            if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                myApp.getMyPreferences().logoutMerchant();
                                myApp.getMyPreferences().logout();
                                ToastUtils.makeLongToast(IssuingTopUpTransactionActivity.this, "Session expired");
                            } else {
                                if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(IssuingTopUpTransactionActivity.this, apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(IssuingTopUpTransactionActivity.this, "Something went wrong!!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the export dialog. The default is "this week", from Sunday to Saturday of the current
     * week. The picked range is held in local AtomicReferences so the lambdas can update it.
     * The dialog's calendars are its own, so the list keeps its range and date labels.
     */
    private void showExportFilterSelection() {
        // Stored in the field so downloadReport can close it from its callbacks.
        dialog = new Dialog(IssuingTopUpTransactionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_export_filter);
        // Touching outside does not close the dialog; the close icon does, and so does
        // downloadReport.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        ImageView img_close = dialog.findViewById(R.id.img_close);
        MaterialButton btnExportAsExcel = dialog.findViewById(R.id.btnExportAsExcel);
        MaterialButton btnExportAsPdf = dialog.findViewById(R.id.btnExportAsPdf);
        RadioGroup rdTimePeriods = dialog.findViewById(R.id.rdTimePeriods);
        RadioButton rdLast6Months = dialog.findViewById(R.id.rdLast6Months);
        RadioButton rdLast3Months = dialog.findViewById(R.id.rdLast3Months);
        RadioButton rdLastMonth = dialog.findViewById(R.id.rdLastMonth);
        RadioButton rdThisWeek = dialog.findViewById(R.id.rdThisWeek);
        // Placeholder values, replaced by the this-week range a few lines below before any button
        // can read them.
        AtomicReference<String> fromDate = new AtomicReference<>("2019-06-01");
        AtomicReference<String> toDate = new AtomicReference<>("2020-12-31");
        RadioButton rdCurrentMonth = dialog.findViewById(R.id.rdCurrentMonth);
        // This runs before the listener is attached, so it fires no change event. That is why the
        // this-week range is computed directly below.
        rdThisWeek.setChecked(true);
        CardView cvCalender = dialog.findViewById(R.id.cvCalender);
        // These locals share names with the activity's fields. Inside this method they refer to
        // the dialog's own labels, layouts, calendars and date strings.
        TextView tvToDate = dialog.findViewById(R.id.tvToDate);
        TextView tvFromDate = dialog.findViewById(R.id.tvFromDate);
        RelativeLayout llToDate = dialog.findViewById(R.id.llToDate11);
        RelativeLayout llFromDate = dialog.findViewById(R.id.llFromDate11);
        // Fresh calendars, captured by every lambda below. Each preset resets them from the
        // current time before adjusting.
        Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
        fromCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        toCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        fromCalendar.setTime(Calendar.getInstance().getTime());
        // Setting DAY_OF_WEEK moves within the current week, which is taken to start on Sunday.
        fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        toCalendar.setTime(Calendar.getInstance().getTime());
        // If today is a Wednesday, the start becomes the preceding Sunday and the end the
        // following Saturday, both keeping the current time of day.
        toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        rdTimePeriods.setOnCheckedChangeListener((group2, checkedId) -> {
            // Each preset hides the custom-date card, recomputes both calendars and rewrites both
            // strings, so the export buttons always read a matching pair.
            if (group2.getCheckedRadioButtonId() == R.id.rdThisWeek) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (group2.getCheckedRadioButtonId() == R.id.rdCurrentMonth) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                // From the first day of the current month up to now.
                fromCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (group2.getCheckedRadioButtonId() == R.id.rdLast3Months) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                // A fixed 90 days back, not three calendar months.
                fromCalendar.add(Calendar.DAY_OF_MONTH, -90);

                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (group2.getCheckedRadioButtonId() == R.id.rdLastMonth) {
                cvCalender.setVisibility(View.GONE);
                fromCalendar.setTime(Calendar.getInstance().getTime());
                fromCalendar.add(Calendar.MONTH, -1);
                // After going back one month, the start is set to day 1 of that previous month.
                fromCalendar.set(Calendar.DATE, 1);

                toCalendar.setTime(Calendar.getInstance().getTime());
                toCalendar.add(Calendar.MONTH, -1);
                // The end day comes from fromCalendar, which holds the previous month, so a 30-day
                // month gives days 1 to 30. Setting DATE also overrides any day-of-month clamping
                // from the add.
                toCalendar.set(Calendar.DATE, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            } else if (group2.getCheckedRadioButtonId() == R.id.rdCustom) {
                // Custom only reveals the picker card. The calendars keep the last preset's range
                // until a date is picked.
                cvCalender.setVisibility(View.VISIBLE);
            } else if (group2.getCheckedRadioButtonId() == R.id.rdLast6Months) {
                fromCalendar.setTime(Calendar.getInstance().getTime());
                cvCalender.setVisibility(View.GONE);
                // A fixed 180 days back. The range ends at the current time, because toCalendar is
                // reset to now after the add.
                fromCalendar.add(Calendar.DAY_OF_MONTH, -180);
                toCalendar.add(Calendar.DAY_OF_MONTH, fromCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                toCalendar.setTime(Calendar.getInstance().getTime());
                fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            }
        });
        // The custom pickers open on the calendars' current values, which start as the most recent
        // preset range.
        llFromDate.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog =new DatePickerDialog(IssuingTopUpTransactionActivity.this,
                    (picker, year, month, dayOfMonth) -> {
                        fromDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (dayOfMonth)));
                        fromCalendar.set(year, month, dayOfMonth);
                        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        // Whatever the first set stored, both strings end up as yyyy-MM-dd taken
                        // from the calendars, so they stay in step with the labels.
                        fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                        toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));

                    }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // The start picker is capped at the dialog's end calendar, so a custom range cannot be
            // reversed.
            if (!Validators.isNullOrEmpty(toDate.get()))
                datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
        });
        llToDate.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog =new DatePickerDialog(IssuingTopUpTransactionActivity.this,
                    (picker, year, month, dayOfMonth) -> {
                        toDate.set(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", (dayOfMonth)));
                        toCalendar.set(year, month, dayOfMonth);
                        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        fromDate.set(CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                        toDate.set(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                    }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // The end picker is floored at the dialog's start calendar.
            if (!Validators.isNullOrEmpty(fromDate.get()))
                datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
        });
        // The strings are read when the button is clicked, so the last preset or pick decides the
        // exported range.
        btnExportAsExcel.setOnClickListener(view -> {
            downloadReport(fromDate.get(), toDate.get(), "excel");
        });
        btnExportAsPdf.setOnClickListener(view -> {
            downloadReport(fromDate.get(), toDate.get(), "pdf");
        });
        img_close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Full width, wrapped height and centered, with the custom animation. The attributes are
        // applied before show().
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        // A transparent window background, so only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }
}
