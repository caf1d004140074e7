/*
 * Lists a finance user's saved bank beneficiaries for a date range and search text, and runs add,
 * edit, delete and transfer flows through modal dialogs backed by REST calls. initViews reads
 * commission settings and the finance user id from stored merchant preferences, then builds the
 * list adapter. The adapter's click callback leads to the edit dialog, to a balance fetch that
 * opens the transfer dialog, or to a delete confirmation. A transfer always goes through amount
 * entry with a live fee, then a summary dialog that requests an OTP, then OTP submission that
 * posts the transfer. Several view fields are rebound by whichever dialog opened last and are read
 * later by network callbacks.
 */
package com.alrovik.partner1.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CaxTonBeneficiariesAdapter;
import com.alrovik.partner1.adapters.TransactionReasonAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher1;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonBeneficiaresModel;
import com.alrovik.partner1.models.TransactionReasonModel;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CaxTonBaneficiariesActivity extends BaseActivity {
    /**
     * Holds the rows on screen. Each successful non-empty fetch replaces its contents through
     * notifyList, and its click callback is the only way into the edit, transfer and delete flows.
     */
    private CaxTonBeneficiariesAdapter caxTonBeneficairesListAdapter;
    /**
     * Finance user id read from the stored merchant business in initViews. It is placed into the
     * path of every endpoint this screen calls, so every request depends on it being set before
     * the first fetch.
     */
    private String userBankId = "";
    /**
     * Used only to build the masked "OTP is sent to" line in the summary dialog; numbers shorter
     * than ten characters are not shown there.
     */
    private String finance_user_phone_number = "";
    /**
     * Row positions recorded from adapter clicks, -1 until a row is clicked. beneficairesPosition
     * tells addEditBeneficiaryApiCall which row to redraw after a successful edit.
     */
    private int beneficairesPosition = -1, transferPosition = -1;
    private ImageView ivBack;
    private FloatingActionButton float_add;
    private RelativeLayout llToDate, llFromDate;
    /**
     * fromCalendar and toCalendar both start at the current moment. updateViews moves fromCalendar
     * back 60 days, and fetchBeneficiaryList builds its date parameters from these two calendars,
     * not from the string fields.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * The literal date defaults are replaced by updateViews during initViews, before the first
     * fetch. searchText is sent as the query parameter and changes only through the search view.
     */
    private String fromDate = "2019-06-01", toDate = "2020-12-31", wallet_id = "", searchText = "";
    /**
     * Commission values copied from preferences in initViews. transfer_charge is a flat amount or
     * a percent, depending on transfer_charge_type. minimum_transfer_charge is the floor for
     * percentage fees, and transfer_charge_back only appears in the summary checkbox text.
     */
    private float minimum_transfer_charge = 0, transfer_charge = 0, transfer_charge_back = 0;
    private String transfer_charge_type = "";
    private TextView tvFromDate, tvToDate;
    /**
     * Bound to the latest add/edit dialog. They are kept as fields so the lookup callback can
     * write bank details into whichever dialog is open when the response arrives.
     */
    private EditText etAddressLine1, etAddressLine2, etSwift, etBankName;
    /**
     * Rebound by each of the three dialogs to its own spinner. Callbacks hide whichever one was
     * bound last, which may belong to a different dialog than the one that started the request.
     */
    private ProgressBar progressBeneficiary;
    /**
     * dialog is the add/edit form and is dismissed after a successful save. dialogTransfer is the
     * transfer summary and is dismissed after a successful transfer.
     */
    private Dialog dialog, dialogTransfer;
    /**
     * Bound in the summary dialog. After an OTP is sent, sendOtpApi shows both after-OTP sections
     * and hides constSummary, so the user moves from reviewing to entering the code.
     */
    private LinearLayout llAfterOtpSend, llAfterOtpSend1;
    private ConstraintLayout constSummary;
    /**
     * Both stay null until the first summary dialog opens, which is why the timer checks
     * tvResendOtp before each update.
     */
    private TextView tvResendOtp, txtVerificationMobile;
    /**
     * Counts down 30 seconds in one-second ticks. It is started after each successful OTP send and
     * cancelled when the summary dialog closes, and the resend link stays disabled until it
     * finishes.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division. For example, 29999 ms left gives 29
            // seconds, 0 minutes and the label "Resend otp in 00:29".
            int seconds = (int) (millisUntilFinished / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(false);
                tvResendOtp.setText("Resend otp in " + String.format("%02d", minutes)
                        + ":" + String.format("%02d", seconds));
            }
        }

        public void onFinish() {
            // Re-enables the resend link so the user can call sendOtpApi again.
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(true);
                tvResendOtp.setText("Resend Otp");
            }

        }
    };
    /**
     * Exactly one of these two views is visible after each fetch: the list when rows came back,
     * the empty message when the list was empty or the request failed.
     */
    RecyclerView rv_beneficaires_list;
    TextView txt_no_beneficaires;

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_baneficiaries_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each commission value is read from the same stored merchant business object, so the fee
        // rules stay fixed for the life of this screen.
        minimum_transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.minimum_transfer_charge;
        transfer_charge_back = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_back;
        transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge;
        transfer_charge_type = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_type;
        userBankId = myApp.getMyPreferences().getMerchantBusinesses().finance_user_id;
        finance_user_phone_number = myApp.getMyPreferences().getMerchantBusinesses().finance_user_phone_number;
        rv_beneficaires_list = findViewById(R.id.rv_beneficaires_list);
        txt_no_beneficaires = findViewById(R.id.txt_no_beneficaires);
        float_add = findViewById(R.id.float_add);
        llToDate = findViewById(R.id.llToDate);
        llFromDate = findViewById(R.id.llFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvFromDate = findViewById(R.id.tvFromDate);
        ivBack = findViewById(R.id.ivBack);
        // Runs after findViewById so rv_beneficaires_list is bound when the adapter is set.
        initAdapter();
        updateViews();
        setListsner();
        // First load of the list with the default range and an empty search.
        fetchBeneficiaryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (menuItem != null) {
            searchView = (SearchView) menuItem.getActionView();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is kept in a field so later refetches from the date pickers or after
                // add/delete keep the same filter.
                searchText = query;
                fetchBeneficiaryList();
                // Returning false leaves the submit to the SearchView's default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box triggers a request. Typed text is not searched until it is
                // submitted.
                if (newText.isEmpty()) {
                    searchText = "";
                    fetchBeneficiaryList();
                }
                return false;
            }
        });
        if (searchView != null) {
            // Links the search view to this activity's searchable configuration from
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Creates the adapter with an empty list and routes row clicks by a string type. Any type
     * other than the three handled here does nothing.
     */
    private void initAdapter() {
        caxTonBeneficairesListAdapter = new CaxTonBeneficiariesAdapter(new ArrayList<>(), (position, object, type) -> {
            switch (type) {
                case "edit_clicked":
                    // The position is stored so a successful edit can redraw just this row.
                    beneficairesPosition = position;
                    addEditBeneficiaryDialog(true, ((CaxTonBeneficiaresModel) object));
                    break;
                case "transfer_clicked":
                    transferPosition = position;
                    // A transfer first fetches the current balance. The transfer dialog opens only
                    // from that call's success callback.
                    getBankBalance(((CaxTonBeneficiaresModel) object));
                    break;
                case "delete_clicked":
                    // Delete asks for confirmation before any request is made.
                    deleteConfirmationDialog(((CaxTonBeneficiaresModel) object));
                    break;
            }
        });
        rv_beneficaires_list.setAdapter(caxTonBeneficairesListAdapter);
    }

    /**
     * Fetches the finance user's balance with a GET request, then opens the transfer dialog with
     * it as a string. A null or empty balance becomes "0.00"; otherwise the value is parsed as a
     * float and formatted through CommonFunctions.formatTo2Digit. showTransferDialog parses that
     * string again, so a value that cannot be parsed ends in the catch block and no dialog opens.
     */
    private void getBankBalance(final CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            // The blocking progress dialog stays up until one of the two callbacks dismisses it.
            progressDialog.show();
            String url = ApiEndPoints.GET_BANK_BALANCE + userBankId + "/balance";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url).build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                @Override
                public void onResponse(WalletListModel walletListModel) {
                    try {
                        progressDialog.dismiss();
                        String balance = "";
                        if (!Validators.isNullOrEmpty(walletListModel.balance)) {
                            balance = "" + CommonFunctions.formatTo2Digit(Float.parseFloat(walletListModel.balance));
                        } else {
                            balance = "0.00";
                        }
                        // The dialog opens only inside this callback, so a failed balance request
                        // never shows the transfer form.
                        showTransferDialog(caxTonBeneficiaresModel, balance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        progressDialog.dismiss();
                        // 401 or 403 clears both the merchant and the user session in preferences
                        // and shows a toast. Any other code above 200 is parsed as ApiError and
                        // its message is shown. Anything else gets a generic message. Every
                        // request on this screen handles errors this way.
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Reuses the logout dialog layout for a delete prompt: the animation and secondary text are
     * hidden and the main text is replaced. Confirm calls deleteBeneficiaryApiCall and then closes
     * the prompt; cancel only closes it.
     */
    private void deleteConfirmationDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        LottieAnimationView animation_view = dialogView.findViewById(R.id.animation_view);
        animation_view.setVisibility(View.GONE);
        TextView tvInfo1 = dialogView.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to delete?");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(view27 -> {
            deleteBeneficiaryApiCall(caxTonBeneficiaresModel);
            alertDialog.dismiss();
        });
        tvCancel.setOnClickListener(view28 -> alertDialog.dismiss());
        alertDialog.setView(dialogView);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close the
        // prompt.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Sends a DELETE for the beneficiary id under the finance user's path. The response body is
     * parsed but not read. Success reloads the whole list, so the deleted row disappears only
     * after the refetch returns.
     */
    private void deleteBeneficiaryApiCall(final CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = ApiEndPoints.GET_BANK_BALANCE + userBankId + "/beneficiary/" + caxTonBeneficiaresModel.id;
            Log.e("wallet_id", "wallet_id " + url);
            // The balance endpoint constant is used as the base path here as well, with the
            // beneficiary id appended.
            AndroidNetworking.delete(url).build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                @Override
                public void onResponse(WalletListModel walletListModel) {
                    try {
                        progressDialog.dismiss();
                        // A full refetch rather than removing one row keeps the list in line with
                        // the server's filtering and date range.
                        fetchBeneficiaryList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Sets up the add button, the two range pickers and back navigation. The add button passes a
     * fresh empty model, which the add/edit dialog fills and posts as a new beneficiary.
     */
    private void setListsner() {
        float_add.setOnClickListener(view -> addEditBeneficiaryDialog(false, new CaxTonBeneficiaresModel()));
        //From date selection
        llFromDate.setOnClickListener(view -> {
            final DatePickerDialog dialog = new DatePickerDialog(this,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        // The picker's month is zero-based, so one is added, and month and day are
                        // zero-padded. For example, monthOfYear 2 and dayOfMonth 7 give "-03-07".
                        fromDate = "" + year + "-" + String.format("%02d", (+monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth));
                        // The calendar is updated as well as the string, because the request and
                        // the other picker's limit both read the calendar.
                        fromCalendar.set(year, monthOfYear, dayOfMonth);
                        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        // Each new from date reloads the list straight away with the current
                        // search text.
                        fetchBeneficiaryList();
                    }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
            // The from picker cannot go past the current to date. toDate is non-empty after
            // updateViews, so the limit is normally applied.
            if (!Validators.isNullOrEmpty(toDate)) {
                dialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });

        //To date selection
        llToDate.setOnClickListener(view -> {
            final DatePickerDialog dialog = new DatePickerDialog(this,
                    (view12, year, monthOfYear, dayOfMonth) -> {
                        // Same zero-based month handling as the from picker.
                        toDate = "" + year + "-" + String.format("%02d", (+monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth));
                        toCalendar.set(year, monthOfYear, dayOfMonth);
                        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        fetchBeneficiaryList();
                    }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
            if (!Validators.isNullOrEmpty(fromDate)) {
                // The to picker cannot go earlier than the current from date, so the range can
                // never be inverted through the pickers.
                dialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });

        ivBack.setOnClickListener(view -> finish());
    }


    /**
     * Sets the starting range to the last 60 days ending now and writes both labels as dd/MM/yyyy.
     * The add changes fromCalendar in place, so each call moves the start back another 60 days;
     * initViews calls it once.
     */
    private void updateViews() {
        try {
            // For example, if today is day 90 of a year, fromCalendar moves to day 30.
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
     * Loads beneficiaries for the current range and search with a GET request. It sends
     * business_id, nopaginate "1", to_date and from_date as yyyy-MM-dd, and query. An empty result
     * shows the empty message and leaves the adapter's old rows hidden; a non-empty result
     * replaces the adapter's rows.
     */
    private void fetchBeneficiaryList() {
        try {
            String url = ApiEndPoints.BENEFICIARIES_LIST + userBankId + "/beneficiary";
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("business_id", myApp.getMyPreferences().getMerchantBusinesses().id);
            params.put("nopaginate", String.valueOf(1));
            // The replace changes the date string only if the formatter returns slashes, so both
            // dates always go out hyphen-separated.
            params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            params.put("from_date", CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            // An empty searchText is still sent, as an empty query value.
            params.put("query", searchText);
            // The response is parsed as a JSON array into a list of beneficiary models.
            AndroidNetworking.get(url).addQueryParameter(params).build().getAsObjectList(CaxTonBeneficiaresModel.class, new ParsedRequestListener<ArrayList<CaxTonBeneficiaresModel>>() {
                @Override
                public void onResponse(ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiaresModels) {
                    try {
                        progressDialog.dismiss();
                        if (caxTonBeneficiaresModels.isEmpty()) {
                            txt_no_beneficaires.setVisibility(View.VISIBLE);
                            rv_beneficaires_list.setVisibility(View.GONE);
                        } else {
                            txt_no_beneficaires.setVisibility(View.GONE);
                            rv_beneficaires_list.setVisibility(View.VISIBLE);
                            caxTonBeneficairesListAdapter.notifyList(caxTonBeneficiaresModels);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        // Any failure hides the list before the status handling, so stale rows are
                        // never shown beside an error message.
                        txt_no_beneficaires.setVisibility(View.VISIBLE);
                        rv_beneficaires_list.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Builds the amount entry dialog for one beneficiary. The chosen reason, payment date, amount
     * and fee are written onto the model, and the same model object then goes to the summary
     * dialog and the transfer request. The balance string from getBankBalance is parsed once here
     * and used for every remaining-balance figure and the sufficient-funds check.
     */
    private void showTransferDialog(final CaxTonBeneficiaresModel caxTonBeneficiaresModel, String balance) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trasfer);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Rebinds the shared spinner field to this dialog's progress view.
        progressBeneficiary = dialog.findViewById(R.id.progress_image);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        ConstraintLayout llPaymentDate = dialog.findViewById(R.id.llFromDate);
        TextView tvPaymentDate = dialog.findViewById(R.id.tvFromDate);
        Group groupPaymentDate = dialog.findViewById(R.id.groupPaymentDate);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        EditText etFees = dialog.findViewById(R.id.etFees);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        TextView txtFees = dialog.findViewById(R.id.txtFees);
        TextView tvAvailableBalance = dialog.findViewById(R.id.txt_available_balance);
        TextView txtRemainningAmount = dialog.findViewById(R.id.txtRemainningAmount);
        groupPaymentDate.setVisibility(View.VISIBLE);
        tvAvailableBalance.setVisibility(View.VISIBLE);
        tvAvailableBalance.setText(myApp.currencySymbol + balance + " Available funds");
        // The amount text may contain commas, so every parse in this dialog removes them before
        // calling Float.parseFloat.
        etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
        final BigDecimal availableBalanceBigDecimal = BigDecimal.valueOf(Float.parseFloat(balance));
        // Mutable holders, because the date picker lambda can only capture effectively final
        // locals.
        final AtomicInteger selectedYear = new AtomicInteger();
        final AtomicInteger selectedMonth = new AtomicInteger();
        final AtomicInteger selectedDay = new AtomicInteger();
        Calendar todayCalendar = Calendar.getInstance();
        // One calendar reused across picks; each pick overwrites its year, month and day.
        Calendar selectedCalendar = Calendar.getInstance();
        tvPaymentDate.setText("" + CommonFunctions.formatMiliToDesireFormat(todayCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        Spinner spinnerReason = dialog.findViewById(R.id.spinnerReason);
        // Reason list from CommonFunctions. Choosing an item stores that reason's id on the model,
        // so the submitted reason is whatever the spinner shows.
        final ArrayList<TransactionReasonModel> transactionReasonModels = CommonFunctions.getTransactionReason();
        //Transaction reason adapter
        TransactionReasonAdapter transactionReasonAdapter = new TransactionReasonAdapter(this, transactionReasonModels);
        transactionReasonAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                caxTonBeneficiaresModel.transaction_reason = transactionReasonModels.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        spinnerReason.setAdapter(transactionReasonAdapter);
        // Payment date defaults to today in yyyy-MM-dd, so the model carries a date even if the
        // picker is never opened.
        caxTonBeneficiaresModel.payment_date = CommonFunctions.formatMiliToDesireFormat(todayCalendar.getTimeInMillis(), "yyyy-MM-dd");
        llPaymentDate.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog;
            // The picker always opens on today rather than on the last chosen date.
            datePickerDialog = new DatePickerDialog(this,
                    (view1, year, month, dayOfMonth) -> {
                        selectedDay.set(dayOfMonth);
                        selectedMonth.set(month);
                        selectedYear.set(year);
                        selectedCalendar.set(year, month, dayOfMonth);
                        // A weekend pick shows a warning and keeps the previously chosen payment
                        // date.
                        if (selectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || selectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                            new AlertDialog.Builder(CaxTonBaneficiariesActivity.this)
                                    .setMessage("Sorry!! Weekend date's can not be selected for the Transfer")
                                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                                        dialog1.dismiss();
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            return;
                        }
                        tvPaymentDate.setText("" + CommonFunctions.formatMiliToDesireFormat(selectedCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                        caxTonBeneficiaresModel.payment_date = CommonFunctions.formatMiliToDesireFormat(selectedCalendar.getTimeInMillis(), "yyyy-MM-dd");

                    }, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // Today is the earliest selectable day, so past payment dates cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(todayCalendar.getTimeInMillis());
        });


        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    txtFees.setVisibility(View.GONE);
                    etFees.setVisibility(View.GONE);
                    etFees.setText(myApp.currencySymbol + "0.00");
                } else {
                    txtFees.setVisibility(View.VISIBLE);
                    etFees.setVisibility(View.VISIBLE);
                    // The fee type string is compared without regard to case. Any type other than
                    // "flat" or "percentage" shows the fee row and charges no fee.
                    if (transfer_charge_type.equalsIgnoreCase("flat")) {
                        // Flat fee: the fee is transfer_charge whatever the amount. For example,
                        // charge 1.5, text "1,200.00" and balance 2000 give 1201.5 in total and
                        // 798.5 shown as the remaining balance.
                        float transferCharge = transfer_charge + 0;
                        etFees.setText(myApp.currencySymbol + CommonFunctions.formatTo2Digit((transferCharge)));
                        BigDecimal traferChargeBig = BigDecimal.valueOf(transfer_charge);
                        BigDecimal etAmountEnteredByUserBig = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        // These model fields are what the submit check and the summary dialog
                        // read, so they must be set on every change.
                        caxTonBeneficiaresModel.trasferChargeBig = traferChargeBig;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountEnteredByUserBig;
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = traferChargeBig;
                        BigDecimal thirtyPlusForty = etAmountEnteredByUserBig.add(traferChargeBig);
                        BigDecimal depositeCurrencyBalance = availableBalanceBigDecimal.subtract(thirtyPlusForty);
                        txtRemainningAmount.setText("Deposite to Currency Balance "
                                + myApp.currencySymbol
                                + CommonFunctions.formatTo2DigitBigDecimal(depositeCurrencyBalance));
                    } else if (transfer_charge_type.equalsIgnoreCase("percentage")) {
                        // Fee is a percentage of the amount, but never less than the minimum charge
                        BigDecimal traferChargeBig = BigDecimal.valueOf(transfer_charge);
                        BigDecimal minimumTransferChargeBig = BigDecimal.valueOf(minimum_transfer_charge);
                        BigDecimal etAmountEnteredByUserBig = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        // Dividing by 100 always gives a terminating decimal, so this divide
                        // without a scale cannot throw.
                        BigDecimal etFeesAmountBigDecimal = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", ""))).multiply(traferChargeBig).divide(BigDecimal.valueOf(100));
                        caxTonBeneficiaresModel.trasferChargeBig = traferChargeBig;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountEnteredByUserBig;
                        caxTonBeneficiaresModel.minimumTransferCharge = minimumTransferChargeBig;
                        // Strictly greater: a computed fee equal to the minimum takes the else
                        // branch, which gives the same amount.
                        if (etFeesAmountBigDecimal.compareTo(minimumTransferChargeBig) > 0) {
                            etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            // Shown and stored rounded to two places half-up; for example, a
                            // computed 5.125 becomes 5.13.
                            etFees.setText(myApp.currencySymbol + etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP));
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            BigDecimal thirtyPlusForty = etAmountEnteredByUserBig.add(etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP));
                            BigDecimal depositeCurrencyBalance = availableBalanceBigDecimal.subtract(thirtyPlusForty);
                            txtRemainningAmount.setText("Deposite to Currency Balance "
                                    + myApp.currencySymbol
                                    + CommonFunctions.formatTo2DigitBigDecimal(depositeCurrencyBalance));
                        } else {
                            minimumTransferChargeBig.setScale(2, RoundingMode.HALF_UP);
                            etFees.setText(myApp.currencySymbol + minimumTransferChargeBig.setScale(2, RoundingMode.HALF_UP));
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = minimumTransferChargeBig.setScale(2, RoundingMode.HALF_UP);
                            BigDecimal thirtyPlusForty = etAmountEnteredByUserBig.add(minimumTransferChargeBig.setScale(2, RoundingMode.HALF_UP));
                            BigDecimal depositeCurrencyBalance = availableBalanceBigDecimal.subtract(thirtyPlusForty);
                            txtRemainningAmount.setText("Deposite to Currency Balance "
                                    + myApp.currencySymbol
                                    + CommonFunctions.formatTo2DigitBigDecimal(depositeCurrencyBalance));
                        }
                    } else {
                        // Only the model is updated here. The fee text and the remaining-balance
                        // line keep whatever they showed before.
                        caxTonBeneficiaresModel.etAmountEnteredByUser = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = BigDecimal.ZERO;
                    }
                }
            }
        });
        // Notes already on the model reappear when the dialog is reopened for the same
        // beneficiary.
        etNotes.setText(caxTonBeneficiaresModel.notes);
        imgClose.setOnClickListener(v -> dialog.dismiss());
        // Checks run in order: amount present, not zero, at least 5, then balance strictly greater
        // than amount plus fee. For example, balance 100 with amount 95 and fee 5 gives 100, which
        // is not greater, so "Insufficient funds" is shown.
        btnSubmit.setOnClickListener(v -> {
                    if (etAmount.getText().toString().isEmpty()) {
                        etAmount.setError("Please enter amount");
                        etAmount.requestFocus();
                    } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) == 0) {
                        etAmount.setError("Amount must be greater than 0");
                        etAmount.requestFocus();
                    } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) < 5) {
                        etAmount.setError("Entered amount must be greater than " + myApp.currencySymbol + "5.00");
                        etAmount.requestFocus();
                    } else if (availableBalanceBigDecimal.compareTo(caxTonBeneficiaresModel.etFeesAmountBigDecimal.add(caxTonBeneficiaresModel.etAmountEnteredByUser)) > 0) {
                        caxTonBeneficiaresModel.amount = etAmount.getText().toString();
                        // Stores the fee exactly as displayed, including the currency symbol.
                        caxTonBeneficiaresModel.transferCharger = etFees.getText().toString();
                        caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                        caxTonBeneficiaresModel.user_id = userBankId;
                        dialog.dismiss();
                        // The entry dialog closes first, and the summary is built only from the
                        // model and the balance passed here.
                        showTransferSummaryDialog(caxTonBeneficiaresModel, availableBalanceBigDecimal);
                    } else {
                        etAmount.setError("Insufficient funds");
                        etAmount.requestFocus();
                    }
                }
        );
        // Full width, content height, centred, with the custom animation and a transparent
        // background so the layout's own shape shows.
        window.setGravity(Gravity.CENTER);
        lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Shows the transfer totals and runs the OTP step. Tapping the amount-to-pay area sends an
     * OTP, but only once the payment instruction checkbox is ticked. Verify then fills the OTP and
     * final amounts into the model and posts the transfer. The dialog is kept in dialogTransfer so
     * the transfer callback can close it.
     */
    private void showTransferSummaryDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel,
                                           BigDecimal availableBalanceBigDecimal) {
        dialogTransfer = new Dialog(this);
        dialogTransfer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransfer.setContentView(R.layout.dialog_trasfer_summary);
        dialogTransfer.setCanceledOnTouchOutside(false);
        Window window = dialogTransfer.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        progressBeneficiary = dialogTransfer.findViewById(R.id.progress_image);
        ConstraintLayout constAmountToPay = dialogTransfer.findViewById(R.id.constAmountToPay);
        Button btnVerify = dialogTransfer.findViewById(R.id.btnVerify);
        Button btnCancel = dialogTransfer.findViewById(R.id.btnCancel);
        EditText etOtp = dialogTransfer.findViewById(R.id.etOtp);
        // Bound to fields because the timer and sendOtpApi update these views outside this method.
        tvResendOtp = dialogTransfer.findViewById(R.id.tvResendOtp);
        txtVerificationMobile = dialogTransfer.findViewById(R.id.txtVerificationMobile);
        // For a number of ten or more characters, shows the first three characters, four asterisks
        // and the last three in a coloured font tag.
        if (finance_user_phone_number.length() >= 10) {
            String firstThreeDigits = finance_user_phone_number.substring(0, 3);
            String lastThreeDigits = "" + " <font color='#3F51B5'>" + firstThreeDigits + "****"
                    + finance_user_phone_number.substring(finance_user_phone_number.length() - 3, finance_user_phone_number.length()) + "</font>";
            txtVerificationMobile.setText(Html.fromHtml("OTP is sent to the " + lastThreeDigits));
        }
        llAfterOtpSend = dialogTransfer.findViewById(R.id.llAfterOtpSend);
        llAfterOtpSend1 = dialogTransfer.findViewById(R.id.llAfterOtpSend1);
        constSummary = dialogTransfer.findViewById(R.id.constSummary);
        ImageView imgClose = dialogTransfer.findViewById(R.id.img_close);
        TextView txtFeesValue = dialogTransfer.findViewById(R.id.txt_fees_value);
        TextView txtNameValue = dialogTransfer.findViewById(R.id.txtNamevalue);
        TextView txtBankValue = dialogTransfer.findViewById(R.id.txtBankValue);
        TextView txtNotesValue = dialogTransfer.findViewById(R.id.txtNotesValue);
        CheckBox cxPaymentInst = dialogTransfer.findViewById(R.id.cxPaymentInst);
        TextView txtAvaialbleBalanceValue = dialogTransfer.findViewById(R.id.txtAvaialbleBalanceValue);
        TextView txtDepositeCurrenyBalanceValue = dialogTransfer.findViewById(R.id.txtDepositeCurrenyBalanceValue);
        TextView txtAmount = dialogTransfer.findViewById(R.id.txtAmount);
        TextView txtAmountToPayListValue = dialogTransfer.findViewById(R.id.txtAmountToPayListValue);
        // The headline amount is the amount plus the fee, the total taken from the balance.
        txtAmount.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(
                caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal)));
        txtFeesValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal));
        txtAmountToPayListValue.setText("" + myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser));
        // Checkbox text is two string resources around the charge-back value formatted to two
        // places.
        cxPaymentInst.setText(getString(R.string.payment_inst1)
                + " " + myApp.currencySymbol + CommonFunctions.formatTo2Digit(transfer_charge_back)
                + " " + getString(R.string.payment_inst3));
        txtNameValue.setText(caxTonBeneficiaresModel.name);
        txtBankValue.setText(caxTonBeneficiaresModel.bank_name);
        txtNotesValue.setText(caxTonBeneficiaresModel.notes);
        // Same remaining-balance rule as the entry dialog: balance minus amount plus fee.
        BigDecimal depositeCurrencyBalance = availableBalanceBigDecimal.subtract(caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal));
        txtDepositeCurrenyBalanceValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(depositeCurrencyBalance));
        txtAvaialbleBalanceValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBigDecimal));
        btnCancel.setOnClickListener(v -> dialogTransfer.dismiss());
        imgClose.setOnClickListener(v -> dialogTransfer.dismiss());
        constAmountToPay.setOnClickListener(view -> {
            // The OTP request is blocked until the terms checkbox is ticked.
            if (!cxPaymentInst.isChecked()) {
                ToastUtils.makeLongToast(this, "Please agree terms and condition");
            } else {
                sendOtpApi();
            }


        });
        // Needs a non-empty OTP. The amount and fee are rewritten as two-place strings from the
        // BigDecimals, replacing the comma-formatted amount text stored by the entry dialog.
        btnVerify.setOnClickListener(view -> {
            if (etOtp.getText().toString().isEmpty()) {
                etOtp.setError("Please enter otp");
                etOtp.requestFocus();
            } else {
                CommonFunctions.hideKeyboard(this, btnVerify);
                caxTonBeneficiaresModel.otp = etOtp.getText().toString();
                caxTonBeneficiaresModel.amount = "" + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser);
                caxTonBeneficiaresModel.fee = "" + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal);
                showTransferApiCall(caxTonBeneficiaresModel);
            }
        });
        // Cancelling on dismiss stops the countdown from updating views of a closed dialog.
        dialogTransfer.setOnDismissListener(dialog -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        });
        // Resend calls the same endpoint; the countdown keeps the link disabled until 30 seconds
        // have passed.
        tvResendOtp.setOnClickListener(view -> sendOtpApi());

        window.setGravity(Gravity.CENTER);
        // Unlike the other dialogs, the summary fills the full height.
        lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTransfer.show();


    }

    /**
     * Requests an OTP for the finance user with a GET request. On success it shows the server's
     * message, starts the resend countdown and switches the summary dialog from the review section
     * to the OTP entry sections.
     */
    private void sendOtpApi() {
        try {
            progressDialog.show();
            String url = ApiEndPoints.send_otp + userBankId + "/send-otp";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url).build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                @Override
                public void onResponse(WalletListModel walletListModel) {
                    try {
                        ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this, walletListModel.message);
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }

                        // The three views are bound together in the summary dialog, so checking
                        // one is enough.
                        if (llAfterOtpSend != null) {
                            llAfterOtpSend.setVisibility(View.VISIBLE);
                            llAfterOtpSend1.setVisibility(View.VISIBLE);
                            constSummary.setVisibility(View.GONE);
                        }
                        progressDialog.dismiss();
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);

                        }
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Posts the model's fields as form body parameters to the transfer endpoint. Success closes
     * the summary dialog; the list is not reloaded. On failure the summary stays open, so the user
     * can correct the OTP and verify again.
     */
    private void showTransferApiCall(final CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/transfer";
            Log.e("wallet_id", "wallet_id " + url);
            // The whole model is sent, including the OTP, the reformatted amount and fee, the
            // reason, the payment date and the notes set earlier.
            AndroidNetworking.post(url)
                    .addBodyParameter(caxTonBeneficiaresModel)
                    .build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                @Override
                public void onResponse(WalletListModel walletListModel) {
                    try {
                        progressDialog.dismiss();
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);
                        }
                        if (dialogTransfer != null) {
                            dialogTransfer.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);

                        }
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Builds the add/edit form. For edit it prefills the fields from the model, and for add it
     * starts empty with business selected. The sort code field controls whether the lookup link is
     * shown. Submit validates the required fields in order, copies the inputs onto the model and
     * posts it. The dialog is stored in the dialog field so the save callback can close it.
     */
    private void addEditBeneficiaryDialog(boolean isFromEdit, final CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_edit_beneficiary);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        RadioButton rbBusiness = dialog.findViewById(R.id.rd_company);
        RadioButton rbIndividual = dialog.findViewById(R.id.rd_individual);
        EditText etAccountNumber = dialog.findViewById(R.id.etAccountNumner);
        EditText etSortCode = dialog.findViewById(R.id.etsortCode);
        EditText etName = dialog.findViewById(R.id.etName);
        EditText etEmail = dialog.findViewById(R.id.etEmail);
        EditText etPhoneNumber = dialog.findViewById(R.id.etPhone);
        EditText etIbanNumber = dialog.findViewById(R.id.etIbanNumber);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        // These four fields are bound to fields so lookUpAccountApiCall can fill them when its
        // response arrives.
        etSwift = dialog.findViewById(R.id.etSwift);
        etBankName = dialog.findViewById(R.id.etBankName);
        etAddressLine1 = dialog.findViewById(R.id.etAddressLine1);
        etAddressLine2 = dialog.findViewById(R.id.etAddressLine2);
        progressBeneficiary = dialog.findViewById(R.id.progressBeneficiary);
        TextView txtLookUp = dialog.findViewById(R.id.txtLookUp);
        // Business is the default. When editing, a type of "Entity" in any case keeps business,
        // any other non-null type selects individual, and a null type leaves business selected.
        rbBusiness.setChecked(true);
        if (isFromEdit) {
            txtTitle.setText(getString(R.string.edit_beneficiary));
            btnSubmit.setText(getString(R.string.edit_beneficiary));
            etAddressLine1.setText(caxTonBeneficiaresModel.address1);
            etAddressLine2.setText(caxTonBeneficiaresModel.address2);
            etAccountNumber.setText(caxTonBeneficiaresModel.account_number);
            etSortCode.setText(caxTonBeneficiaresModel.sortCode);
            etName.setText(caxTonBeneficiaresModel.name);
            etBankName.setText(caxTonBeneficiaresModel.bank_name);
            etEmail.setText(caxTonBeneficiaresModel.email);
            etPhoneNumber.setText(caxTonBeneficiaresModel.phone);
            etSwift.setText(caxTonBeneficiaresModel.swift);
            etIbanNumber.setText(caxTonBeneficiaresModel.iban);
            etNotes.setText(caxTonBeneficiaresModel.notes);
            if (caxTonBeneficiaresModel.beneficiary_type != null) {
                if (caxTonBeneficiaresModel.beneficiary_type.equalsIgnoreCase("Entity")) {
                    rbBusiness.setChecked(true);
                } else {
                    rbIndividual.setChecked(true);
                }
            }
        }

        etSortCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The lookup link is visible only while a sort code is entered.
                if (editable.length() == 0) {
                    txtLookUp.setVisibility(View.GONE);
                } else {
                    txtLookUp.setVisibility(View.VISIBLE);
                }
            }
        });

        txtLookUp.setOnClickListener(view -> {
            CommonFunctions.hideKeyboard(CaxTonBaneficiariesActivity.this, etSortCode);
            // Sends the current sort code, account number and selected type. The account number is
            // not checked first, so it may be empty.
            lookUpAccountApiCall(etSortCode.getText().toString()
                    , etAccountNumber.getText().toString()
                    , rbBusiness.isChecked() ? "Entity" : "Individual");
        });

        btnSubmit.setOnClickListener(v -> {
            if (etAccountNumber.getText().toString().isEmpty()) {
                etAccountNumber.setError("Please enter account number");
                etAccountNumber.requestFocus();
            } else if (etSortCode.getText().toString().isEmpty()) {
                etSortCode.setError("Please enter sort code");
                etSortCode.requestFocus();
            } else if (etName.getText().toString().isEmpty()) {
                etName.setError("Please enter name");
                etName.requestFocus();
            } else if (etBankName.getText().toString().isEmpty()) {
                etBankName.setError("Please enter bank name");
                etBankName.requestFocus();
            } else if (etAddressLine1.getText().toString().isEmpty()) {
                etAddressLine1.setError("Please enter address line 1");
                etAddressLine1.requestFocus();
            } else if (etAddressLine2.getText().toString().isEmpty()) {
                etAddressLine2.setError("Please enter address line 2");
                etAddressLine2.requestFocus();
            } else {
                // The radio choice is sent as "Entity" or "Individual", the same values the edit
                // prefill compares against.
                if (rbBusiness.isChecked()) {
                    caxTonBeneficiaresModel.beneficiary_type = "Entity";
                } else {
                    caxTonBeneficiaresModel.beneficiary_type = "Individual";
                }
                caxTonBeneficiaresModel.bank_name = etBankName.getText().toString();
                caxTonBeneficiaresModel.address1 = etAddressLine1.getText().toString();
                caxTonBeneficiaresModel.address2 = etAddressLine2.getText().toString();
                caxTonBeneficiaresModel.name = etName.getText().toString();
                caxTonBeneficiaresModel.sortCode = etSortCode.getText().toString();
                caxTonBeneficiaresModel.account_number = etAccountNumber.getText().toString();
                caxTonBeneficiaresModel.email = etEmail.getText().toString();
                caxTonBeneficiaresModel.phone = etPhoneNumber.getText().toString();
                caxTonBeneficiaresModel.iban = etIbanNumber.getText().toString();
                caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                addEditBeneficiaryApiCall(isFromEdit, caxTonBeneficiaresModel);
            }
        });
        imgClose.setOnClickListener(v -> dialog.dismiss());
        window.setGravity(Gravity.CENTER);
        lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Posts sort code, account number and beneficiary type, with fixed country "GB" and currency
     * "GBP", to the lookup endpoint. On success it writes the returned swift, address lines and
     * bank name into the latest add/edit dialog's fields, replacing anything typed there.
     */
    private void lookUpAccountApiCall(String sortCode, String accountNumner, String type) {
        try {
            // Shows the spinner of the dialog bound last, which is the add/edit dialog that
            // started the lookup.
            if (progressBeneficiary != null) {
                progressBeneficiary.setVisibility(View.VISIBLE);
            }
            String url = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary/lookup";
            Map<String, String> params = new HashMap<>();
            params.put("country", "GB");
            params.put("currency", "GBP");
            params.put("sortCode", sortCode);
            params.put("account_number", accountNumner);
            params.put("beneficiary_type", type);

            Log.e("wallet_id", "wallet_id " + url + " params " + params);
            AndroidNetworking.post(url).addBodyParameter(params).build().getAsObject(CaxTonBeneficiaresModel.class, new ParsedRequestListener<CaxTonBeneficiaresModel>() {
                @Override
                public void onResponse(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
                    try {
                        progressDialog.dismiss();
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);
                        }
                        if (etSwift != null) {
                            etSwift.setText(caxTonBeneficiaresModel.swift);
                        }
                        if (etAddressLine1 != null) {
                            etAddressLine1.setText(caxTonBeneficiaresModel.address1);
                        }
                        if (etAddressLine2 != null) {
                            etAddressLine2.setText(caxTonBeneficiaresModel.address2);
                        }
                        if (etBankName != null) {
                            etBankName.setText(caxTonBeneficiaresModel.bank_name);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);

                        }
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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
     * Saves a beneficiary. Edit posts to the beneficiary's id path and add posts to the collection
     * path, with country and currency fixed to "GB" and "GBP". On success the form closes; an edit
     * redraws the row stored when edit was clicked, and an add reloads the whole list.
     */
    private void addEditBeneficiaryApiCall(final boolean isFromEdit, final CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            if (progressBeneficiary != null) {
                progressBeneficiary.setVisibility(View.VISIBLE);
            }
            String url = "";
            if (isFromEdit) {
                url = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary/" + caxTonBeneficiaresModel.id;
            } else {
                url = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary";
            }
            Log.e("wallet_id", "wallet_id " + url);
            // Set here rather than in the form, so every saved beneficiary carries these values
            // whatever the dialog sent.
            caxTonBeneficiaresModel.country = "GB";
            caxTonBeneficiaresModel.currency = "GBP";
            AndroidNetworking.post(url).addBodyParameter(caxTonBeneficiaresModel).build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                @Override
                public void onResponse(WalletListModel walletListModel) {
                    try {
                        progressDialog.dismiss();
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (isFromEdit) {
                            // Redraws only the clicked row instead of refetching, so the rest of
                            // the list is not reloaded.
                            caxTonBeneficairesListAdapter.notifyItemChanged(beneficairesPosition);
                        } else {
                            // A new beneficiary has no row yet, so the list is fetched again with
                            // the current range and search.
                            fetchBeneficiaryList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (progressBeneficiary != null) {
                            progressBeneficiary.setVisibility(View.GONE);

                        }
                        progressDialog.dismiss();
                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                            myApp.getMyPreferences().logoutMerchant();
                            myApp.getMyPreferences().logout();
                            ToastUtils.makeLongToast(CaxTonBaneficiariesActivity.this,
                                    "Session expired");
                        } else if (anError.getErrorCode() > 200) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            Log.e("onError", "onError " + anError.getMessage());
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, error.getMessage());
                        } else {
                            ToastUtils.makeSnackToast(CaxTonBaneficiariesActivity.this, "Something went wrong!!");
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

}
