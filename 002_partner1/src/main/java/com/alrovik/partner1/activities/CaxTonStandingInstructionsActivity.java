/*
 * Lists the finance user's standing instructions within a chosen date range and an optional search
 * query, and lets the user add, edit or delete them. initViews copies business and user fields
 * from stored preferences, binds the views, sets the range to the last 60 days, then starts two
 * independent requests: the instruction list and the beneficiary list. The add/edit dialog opens
 * only after the beneficiary list has arrived, because its beneficiary spinner is built from that
 * list. Every request reads the shared calendars, search text and userBankId. After a create or
 * delete the list is fetched again, while a successful edit redraws only the changed row.
 */
package com.alrovik.partner1.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CaxTonStandingInstructionsAdapter;
import com.alrovik.partner1.adapters.SizeArrayAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher1;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonBeneficiaresModel;
import com.alrovik.partner1.models.CaxTonStandingInstructionModel;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class CaxTonStandingInstructionsActivity extends BaseActivity {
    /**
     * Shows the fetched standing instructions. Its visibility is always toggled opposite to
     * txt_no_beneficaires, so exactly one of the two is shown after each list response.
     */
    RecyclerView rv_beneficaires_list;
    TextView txt_no_beneficaires;
    private FloatingActionButton float_add;
    private ImageView ivBack;
    private CaxTonStandingInstructionsAdapter caxTonStandingListAdapter;
    private RelativeLayout llToDate, llFromDate;
    private TextView tvToDate, tvFromDate, tvSelectedCountry;
    /**
     * Finance user id from preferences, set in initViews. It is the path segment in every request
     * URL, so it must be set before the first fetch, and it is also copied into user_id on each
     * saved instruction.
     */
    private String userBankId = "";
    private String finance_user_phone_number = "";
    /**
     * Holds the add/edit dialog most recently built, so the save callback can dismiss it after the
     * server accepts the instruction.
     */
    private Dialog dialog, dialogTransfer;
    private LinearLayout llAfterOtpSend, llAfterOtpSend1;
    private ProgressBar progressBeneficiary;
    private ConstraintLayout constSummary;
    private TextView txtVerificationMobile;
    private TextView tvResendOtp;
    /**
     * Null until fetchBeneficiaryList succeeds, then replaced with the whole response. While it is
     * null or empty, the add/edit dialog refuses to open. Its order also fixes the beneficiary
     * spinner positions.
     */
    ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiariesResponseModels;
    /**
     * Adapter row of the instruction being edited. It is set before the edit dialog opens and read
     * after a successful save to redraw that one row. It stays -1 until the first edit.
     */
    private int beneficairesPosition = -1;
    private int transferPosition = -1;
    private CardView cvCountry;
    /**
     * Both calendars start at the current time; updateViews then moves fromCalendar back 60 days.
     * The list request builds its from_date and to_date parameters from these calendars, not from
     * the fromDate and toDate strings.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * These starting literals are replaced in initViews by updateViews. After that they mirror the
     * picked range as yyyy-MM-dd, and the pickers only check that they are non-empty before
     * limiting the other end of the range.
     */
    private String fromDate = "2019-06-01";
    private String toDate = "2020-12-31";
    private String wallet_id = "";
    /**
     * Query text sent with every list request. It is set when a search is submitted and reset to
     * empty when the search box is cleared.
     */
    private String searchText = "";
    /**
     * Commission settings copied from the stored business record in initViews.
     */
    private float minimum_transfer_charge = 0.0f;
    private float transfer_charge = 0.0f;
    private float transfer_charge_back = 0.0f;
    private String transfer_charge_type = "";
    private String selectedBeneficiry = "";
    /**
     * Bound anew each time the add/edit dialog is built, so they always point at the views of the
     * latest dialog.
     */
    private EditText etSwift, etBankName, etAddressLine1, etAddressLine2;

    @Override
    protected void setXML() {
        super.setXML();
        // The views looked up in initViews come from this layout.
        setContentView(R.layout.activity_standing_instructions_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // All of these values come from the same stored business record. getMerchantBusinesses is
        // called once per field.
        minimum_transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.minimum_transfer_charge;
        transfer_charge_back = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_back;
        transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge;
        transfer_charge_type = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_type;
        userBankId = myApp.getMyPreferences().getMerchantBusinesses().finance_user_id;
        finance_user_phone_number = myApp.getMyPreferences().getMerchantBusinesses().finance_user_phone_number;
        // The RecyclerView must be found before initAdapter runs, because initAdapter attaches the
        // adapter to it.
        rv_beneficaires_list = findViewById(R.id.rv_beneficaires_list);
        txt_no_beneficaires = findViewById(R.id.txt_no_beneficaires);
        float_add = findViewById(R.id.float_add);
        llToDate = findViewById(R.id.llToDate);
        llFromDate = findViewById(R.id.llFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvFromDate = findViewById(R.id.tvFromDate);
        ivBack = findViewById(R.id.ivBack);
        initAdapter();
        // This runs before the first fetch, so the first request already covers the last 60 days
        // ending now, not the placeholder strings.
        updateViews();
        setListsner();
        // The two requests run independently, and their callbacks may arrive in either order. Only
        // the dialog depends on the beneficiary result.
        fetchStandingInstructionsList();
        fetchBeneficiaryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        SearchView searchView = null;
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        // Submitting stores the query and fetches the list again. Returning false leaves the
        // SearchView to carry out its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                fetchStandingInstructionsList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never sends a request. Only clearing the box to empty resets the
                // filter and refetches at once, so the unfiltered list returns without a submit.
                if (newText.isEmpty()) {
                    searchText = "";
                    fetchStandingInstructionsList();
                }
                return false;
            }
        });
        if (searchView != null) {
            // Links the SearchView to this activity's searchable configuration from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void initAdapter() {
        // The adapter starts with an empty list. The callback receives an action string. For an
        // edit it passes the listed model object itself, so anything the dialog writes changes the
        // row's data directly. Action strings with no matching case are ignored.
        caxTonStandingListAdapter = new CaxTonStandingInstructionsAdapter(new ArrayList<>(), true, (position, item, action) -> {
            switch (action) {
                case "edit_clicked":
                    // The row position is stored before the dialog opens, because the save
                    // callback later uses it to redraw that row.
                    beneficairesPosition = position;
                    addEditStandingInstDialog(true, (CaxTonStandingInstructionModel) item);
                    break;
                case "delete_clicked":
                    deleteConfirmationDialog((CaxTonStandingInstructionModel) item);
                    break;
                case "transfer_clicked":
                    // Only the row position is recorded for a transfer; no dialog or request
                    // starts here.
                    transferPosition = position;
                    break;
            }
        });
        rv_beneficaires_list.setAdapter(caxTonStandingListAdapter);
    }

    private void deleteConfirmationDialog(CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        // Reuses the logout dialog layout. The animation and the second info line are hidden, and
        // the main text is replaced with the delete question.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);
        TextView tvInfo1 = dialogView.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to delete?");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);

        // The delete request is started before the dialog closes. Its callbacks run on the
        // activity, so closing the dialog does not stop the request.
        tvConfirm.setOnClickListener(view -> {
            deleteBeneficiaryApiCall(caxTonBeneficiaresModel);
            alertDialog.dismiss();
        });
        tvCancel.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.setView(dialogView);
        // Back presses and outside touches cannot close it, so only Cancel or Confirm ends the
        // dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void deleteBeneficiaryApiCall(CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();

            // DELETE goes to GET_BANK_BALANCE, then userBankId, then /standing-instructions/, then
            // the instruction id. For id 42 the URL ends in /standing-instructions/42.
            String walletUrl = ApiEndPoints.GET_BANK_BALANCE + userBankId + "/standing-instructions/" + caxTonBeneficiaresModel.id;
            Log.e("wallet_id", "wallet_id " + walletUrl);
            AndroidNetworking.delete(walletUrl)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                fetchStandingInstructionsList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                // Error handling shared by every request here: 401 or 403 clears
                                // both the merchant and the user session and shows "Session
                                // expired". Any other code above 200 shows the message parsed from
                                // the ApiError body. Codes of 200 or below get the generic text.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonStandingInstructionsActivity.this, "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, "Something went wrong!!");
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

    private void setListsner() {
        // Add mode uses a fresh model. The dialog fills it field by field, and Submit posts it.
        float_add.setOnClickListener(view -> addEditStandingInstDialog(false, new CaxTonStandingInstructionModel()));
        llFromDate.setOnClickListener(view -> {
            DatePickerDialog dialog = new DatePickerDialog(this, (view12, arg1, arg2, arg3) -> {
                // The picker's month is zero-based, so one is added. Year Y, month index 2 and day
                // 7 give "Y-03-07", with month and day padded to two digits.
                fromDate = arg1 + "-" + String.format("%02d", arg2 + 1) + "-" + String.format("%02d", arg3);
                // The calendar is updated too, because fetchStandingInstructionsList reads the
                // calendar, not the string.
                fromCalendar.set(arg1, arg2, arg3);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchStandingInstructionsList();
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE));
            dialog.show();
            // The From picker cannot go past the current To date, and the To picker below cannot
            // go before the From date, so the range never inverts.
            if (!Validators.isNullOrEmpty(toDate)) {
                dialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });

        llToDate.setOnClickListener(view -> {
            DatePickerDialog dialog1 = new DatePickerDialog(this, (view1, arg1, arg2, arg3) -> {
                toDate = arg1 + "-" + String.format("%02d", arg2 + 1) + "-" + String.format("%02d", arg3);
                toCalendar.set(arg1, arg2, arg3);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchStandingInstructionsList();
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE));
            dialog1.show();
            if (!Validators.isNullOrEmpty(fromDate)) {
                dialog1.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });
        ivBack.setOnClickListener(view -> finish());
    }

    private void updateViews() {
        try {
            // Subtracting 60 days from the current time lets Calendar handle month and year
            // rollover. toCalendar keeps the current date as the end of the range.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -60);
            // Replaces the starting literal strings with the computed range so they match the
            // calendars.
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchStandingInstructionsList() {
        try {
            // GET to BENEFICIARIES_LIST, then userBankId, then /standing-instructions.
            String walletUrl = ApiEndPoints.BENEFICIARIES_LIST + userBankId + "/standing-instructions";
            progressDialog.show();

            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", myApp.getMyPreferences().getMerchantBusinesses().id);
            // nopaginate=1 asks for the whole result in one list. That list is parsed directly as
            // an array of instruction models.
            params.put("nopaginate", String.valueOf(1));
            params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            params.put("from_date", CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            // The query is sent even when empty.
            params.put("query", searchText);

            AndroidNetworking.get(walletUrl)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(CaxTonStandingInstructionModel.class, new ParsedRequestListener<ArrayList<CaxTonStandingInstructionModel>>() {
                        @Override
                        public void onResponse(ArrayList<CaxTonStandingInstructionModel> response) {
                            try {
                                progressDialog.dismiss();
                                // On an empty result the adapter is not updated. Its previous rows
                                // stay hidden behind the placeholder until a later non-empty
                                // response replaces them.
                                if (response.isEmpty()) {
                                    txt_no_beneficaires.setVisibility(View.VISIBLE);
                                    rv_beneficaires_list.setVisibility(View.GONE);
                                } else {
                                    txt_no_beneficaires.setVisibility(View.GONE);
                                    rv_beneficaires_list.setVisibility(View.VISIBLE);
                                    caxTonStandingListAdapter.notifyList(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // Any failure hides the list and shows the placeholder before the
                                // shared error handling runs.
                                txt_no_beneficaires.setVisibility(View.VISIBLE);
                                rv_beneficaires_list.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonStandingInstructionsActivity.this, "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, "Something went wrong!!");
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

    private void addEditStandingInstDialog(boolean isFromEdit, CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        // The beneficiary spinner needs the fetched list, so the dialog is not built until
        // fetchBeneficiaryList has stored a non-empty result.
        if (caxTonBeneficiariesResponseModels == null || caxTonBeneficiariesResponseModels.isEmpty()) {
            ToastUtils.makeToast(this, "Please wait while beneficiary is loading");
            return;
        }
        // A new dialog is built on every call, and the field is pointed at it so the save callback
        // dismisses this one.
        dialog = new Dialog(CaxTonStandingInstructionsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_edit_standing_inst);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();

        // The attributes are read here and adjusted and applied just before show.
        WindowManager.LayoutParams lp = window.getAttributes();

        ImageView imgClose = dialog.findViewById(R.id.img_close);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        Spinner spinnerBene = dialog.findViewById(R.id.spinnerBene);
        Spinner spinnerStandingType = dialog.findViewById(R.id.spinnerStandingType);
        Spinner spinnerOrderDate = dialog.findViewById(R.id.spinnerOrderDate);
        ConstraintLayout constStandingType = dialog.findViewById(R.id.constOrderDate);
        etSwift = dialog.findViewById(R.id.etSwift);
        etBankName = dialog.findViewById(R.id.etBankName);
        etAddressLine1 = dialog.findViewById(R.id.etAddressLine1);
        etAddressLine2 = dialog.findViewById(R.id.etAddressLine2);
        progressBeneficiary = dialog.findViewById(R.id.progressBeneficiary);
        TextView tvFromDate = dialog.findViewById(R.id.tvFromDate);
        TextView tvOrderDate = dialog.findViewById(R.id.tvFromDateOrder);
        RelativeLayout llExpiryDate = dialog.findViewById(R.id.llExpiryDateDate);
        RelativeLayout llOrderDate = dialog.findViewById(R.id.llOrderDate);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
        // Every spinner and date pick writes straight into the passed model, before Submit. In
        // edit mode that model is the adapter's item, so closing the dialog without saving
        // fetches the list again to drop those choices.
        weeklyTypeAdapter(caxTonBeneficiaresModel,spinnerOrderDate, isFromEdit);
        dialog.setOnCancelListener(d -> {
            if (isFromEdit) {
                fetchStandingInstructionsList();
            }
        });

        // The adapter uses the fetched list directly, so spinner positions equal list indices. The
        // beneficiary listener below relies on this.
        SizeArrayAdapter spinnerAdapter = new SizeArrayAdapter(this, caxTonBeneficiariesResponseModels);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);

        // Fixed types: index 0 is monthly and index 1 is weekly. A new instruction therefore
        // starts as monthly once the spinner reports its first selection.
        ArrayList<CaxTonBeneficiaresModel> caxTonTypesModels = new ArrayList<>();
        CaxTonBeneficiaresModel caxTonBeneficiaresModel1 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel1.name = "Monthly";
        caxTonBeneficiaresModel1.id = "monthly";
        caxTonTypesModels.add(caxTonBeneficiaresModel1);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel2 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel2.name = "Weekly";
        caxTonBeneficiaresModel2.id = "weekly";
        caxTonTypesModels.add(caxTonBeneficiaresModel2);
        SizeArrayAdapter spinnerAdapter1 = new SizeArrayAdapter(this, caxTonTypesModels);
        spinnerAdapter1.setDropDownViewResource(R.layout.spinner_item);


        spinnerStandingType.setAdapter(spinnerAdapter1);
        spinnerStandingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Weekly shows the day-of-week block and hides the order date; monthly does the
                // reverse. The chosen id is written straight to standing_type, which Submit later
                // checks.
                if(caxTonTypesModels.get(position).id.equalsIgnoreCase("weekly")){
                    constStandingType.setVisibility(View.VISIBLE);
                    llOrderDate.setVisibility(View.GONE);
                }else{
                    constStandingType.setVisibility(View.GONE);
                    llOrderDate.setVisibility(View.VISIBLE);
                }
                caxTonBeneficiaresModel.standing_type = caxTonTypesModels.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener is attached before the adapter. The spinner reports its first selection to
        // it, so beneficiary_name and beneficiary_id get filled even if the user never touches the
        // spinner.
        spinnerBene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                caxTonBeneficiaresModel.beneficiary_name = caxTonBeneficiariesResponseModels.get(position).name;
                caxTonBeneficiaresModel.beneficiary_id = caxTonBeneficiariesResponseModels.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerBene.setAdapter(spinnerAdapter);

        if (isFromEdit) {
            // The stored expiry and order dates are shown as they are on the model, without the
            // dd/MM/yyyy formatting the pickers apply.
            etAmount.setText(caxTonBeneficiaresModel.amount);
            tvFromDate.setText(caxTonBeneficiaresModel.expiry_date);
            tvOrderDate.setText(caxTonBeneficiaresModel.order_date);
            etNotes.setText(caxTonBeneficiaresModel.notes);
            int finalPosition = 0;
            // Finds the instruction's beneficiary by id, and the last match wins. With ids [a, b,
            // c] and beneficiary b, position 1 is selected. With no match, position 0 is selected,
            // and its listener then overwrites the model's beneficiary fields with the first
            // entry.
            for (int i = 0; i < caxTonBeneficiariesResponseModels.size(); i++) {
                if (Objects.equals(caxTonBeneficiariesResponseModels.get(i).id, caxTonBeneficiaresModel.beneficiary_id)) {
                    finalPosition = i;
                }
            }
            int spinnerPosition = 0;
            // The same lookup for the type. A standing_type that is neither monthly nor weekly
            // falls back to index 0, which is monthly.
            for (int i = 0; i < caxTonTypesModels.size(); i++) {
                if (Objects.equals(caxTonTypesModels.get(i).id, caxTonBeneficiaresModel.standing_type)) {
                    spinnerPosition = i;
                }
            }
            spinnerStandingType.setSelection(spinnerPosition);
            spinnerBene.setSelection(finalPosition);
            txtTitle.setText(getString(R.string.edit_stading_order));
            btnSubmit.setText(getString(R.string.edit_stading_order));
        }
        btnSubmit.setOnClickListener(view -> {
            // Checks run in order: amount, then the order date (only for monthly), then the expiry
            // date. Only the first failure is reported. tvFromDate here is the dialog's expiry
            // text, not the activity's range field.
            if (etAmount.getText().toString().isEmpty()) {
                etAmount.setError("Please enter amount");
                etAmount.requestFocus();
            } else if(caxTonBeneficiaresModel.standing_type.equalsIgnoreCase("monthly") && tvOrderDate.getText().toString().isEmpty()){
                ToastUtils.makeToast(this, "Please select order date");
            }else if (tvFromDate.getText().toString().isEmpty()) {
                ToastUtils.makeToast(this, "Please select expiry Date");
            } else {
                // Blanks the schedule field the chosen type does not use. A monthly instruction
                // sends an empty days value, and a weekly one sends an empty order_date.
                if(caxTonBeneficiaresModel.standing_type.equalsIgnoreCase("monthly")){
                    caxTonBeneficiaresModel.days ="";
                }else{
                    caxTonBeneficiaresModel.order_date = "";
                }
                // The amount is taken as the text shown in the field, after the money watcher has
                // formatted it.
                caxTonBeneficiaresModel.amount = etAmount.getText().toString();
                caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                caxTonBeneficiaresModel.user_id = userBankId;
                addEditStandingApiCall(isFromEdit, caxTonBeneficiaresModel);
            }
        });
        // Closing uses cancel, so the cancel listener runs. The dismiss after a successful save
        // does not trigger the cancel listener, so no extra refetch happens there.
        imgClose.setOnClickListener(v -> dialog.cancel());
        llExpiryDate.setOnClickListener(v -> {
            // Each picker opens on today and sets today as its minimum, so past dates cannot be
            // picked. The model gets yyyy/MM/dd, while the label shows dd/MM/yyyy.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, arg1, arg2, arg3) -> {
                c.set(arg1, arg2, arg3);
                caxTonBeneficiaresModel.expiry_date = CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "yyyy/MM/dd");
                tvFromDate.setText("" + CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "dd/MM/yyyy"));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            datePickerDialog.show();
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        });
        llOrderDate.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, arg1, arg2, arg3) -> {
                c.set(arg1, arg2, arg3);
                caxTonBeneficiaresModel.order_date = CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "yyyy/MM/dd");
                tvOrderDate.setText("" + CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "dd/MM/yyyy"));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            datePickerDialog.show();
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        });

        // Full width, content height, centred, with the dialog animation style. The transparent
        // background leaves only the layout's own drawing visible.
        window.setGravity(Gravity.CENTER);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void weeklyTypeAdapter(CaxTonStandingInstructionModel caxTonStandingInstructionModel, Spinner spinnerOrderDate, boolean isFromEdit) {
        // Weekdays by index: 0 is Sunday through 6 is Saturday. Each lowercase id is what gets
        // written into the model's days field.
        ArrayList<CaxTonBeneficiaresModel> caxTonTypesModels = new ArrayList<>();
        CaxTonBeneficiaresModel caxTonBeneficiaresModel1 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel1.name = "Sunday";
        caxTonBeneficiaresModel1.id = "sunday";
        caxTonTypesModels.add(caxTonBeneficiaresModel1);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel2 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel2.name = "Monday";
        caxTonBeneficiaresModel2.id = "monday";
        caxTonTypesModels.add(caxTonBeneficiaresModel2);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel3 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel3.name = "Tuesday";
        caxTonBeneficiaresModel3.id = "tuesday";
        caxTonTypesModels.add(caxTonBeneficiaresModel3);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel4 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel4.name = "Wednesday";
        caxTonBeneficiaresModel4.id = "wednesday";
        caxTonTypesModels.add(caxTonBeneficiaresModel4);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel5 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel5.name = "Thursday";
        caxTonBeneficiaresModel5.id = "thursday";
        caxTonTypesModels.add(caxTonBeneficiaresModel5);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel6 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel6.name = "Friday";
        caxTonBeneficiaresModel6.id = "friday";
        caxTonTypesModels.add(caxTonBeneficiaresModel6);

        CaxTonBeneficiaresModel caxTonBeneficiaresModel7 = new CaxTonBeneficiaresModel();
        caxTonBeneficiaresModel7.name = "Saturday";
        caxTonBeneficiaresModel7.id = "saturday";
        caxTonTypesModels.add(caxTonBeneficiaresModel7);

        SizeArrayAdapter spinnerAdapter2 = new SizeArrayAdapter(this, caxTonTypesModels);
        spinnerAdapter2.setDropDownViewResource(R.layout.spinner_item);

        spinnerOrderDate.setAdapter(spinnerAdapter2);
        // In add mode the spinner's first reported selection is Sunday, so days starts as "sunday"
        // unless the user changes it.
        spinnerOrderDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                caxTonStandingInstructionModel.days = caxTonTypesModels.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the saved day only in edit mode. Add mode keeps the default first entry.
        resetSpinner(caxTonStandingInstructionModel, spinnerOrderDate, isFromEdit, caxTonTypesModels);
    }

    private void resetSpinner(CaxTonStandingInstructionModel caxTonStandingInstructionModel, Spinner spinnerOrderDate, boolean isFromEdit, ArrayList<CaxTonBeneficiaresModel> caxTonTypesModels) {
        // Finds the index whose id equals the model's days value; the last match wins. For
        // "wednesday" this is index 3. An unknown or null value selects index 0, Sunday.
        if (isFromEdit) {
            int spinnerPosition = 0;
            for (int i = 0; i < caxTonTypesModels.size(); i++) {
                if (Objects.equals(caxTonTypesModels.get(i).id, caxTonStandingInstructionModel.days)) {
                    spinnerPosition = i;
                }
            }
            spinnerOrderDate.setSelection(spinnerPosition);
        }
    }

    private void addEditStandingApiCall(boolean isFromEdit, CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        try {
            // progressBeneficiary belongs to the most recent dialog's layout, so it stays null
            // until a dialog has been built.
            if (progressBeneficiary != null) {
                progressBeneficiary.setVisibility(View.VISIBLE);
            }
            String opp;
            // Both create and edit use POST to ADD_EDIT_BENEFICIARY, userBankId and
            // /standing-instructions. Edit appends the instruction id.
            if (isFromEdit) {
                opp = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/standing-instructions/" + caxTonBeneficiaresModel.id;
            } else {
                opp = ApiEndPoints.ADD_EDIT_BENEFICIARY + userBankId + "/standing-instructions";

            }
            String walletUrl = opp;

            Log.e("wallet_id", "wallet_id " + walletUrl);
            AndroidNetworking.post(walletUrl)
                    .addBodyParameter(caxTonBeneficiaresModel)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                if (progressBeneficiary != null) {
                                    progressBeneficiary.setVisibility(View.GONE);
                                }
                                // The dialog closes only on success. On error it stays open with
                                // the user's input so Submit can be pressed again.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // An edit has already changed the listed model in place, so
                                // redrawing that one row is enough. A new instruction needs a full
                                // refetch to appear in the list.
                                if (isFromEdit) {
                                    caxTonStandingListAdapter.notifyItemChanged(beneficairesPosition);
                                } else {
                                    fetchStandingInstructionsList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // The inline progress is hidden first so the dialog can be used
                                // again while the error message shows.
                                if (progressBeneficiary != null) {
                                    progressBeneficiary.setVisibility(View.GONE);
                                }
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonStandingInstructionsActivity.this, "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, "Something went wrong!!");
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


    private void fetchBeneficiaryList() {
        try {
            // GET to BENEFICIARIES_LIST, then userBankId, then /beneficiary. The same business_id
            // and nopaginate parameters are sent, with no date range or query.
            String walletUrl = ApiEndPoints.BENEFICIARIES_LIST + userBankId + "/beneficiary";
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", myApp.getMyPreferences().getMerchantBusinesses().id);
            params.put("nopaginate", String.valueOf(1));

            AndroidNetworking.get(walletUrl)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(CaxTonBeneficiaresModel.class, new ParsedRequestListener<ArrayList<CaxTonBeneficiaresModel>>() {
                        @Override
                        public void onResponse(ArrayList<CaxTonBeneficiaresModel> response) {
                            try {
                                // Only stores the list; nothing on screen changes. The next add or
                                // edit dialog picks it up.
                                caxTonBeneficiariesResponseModels = response;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // The stored list is left untouched on failure, so if it was never
                                // loaded the dialog keeps showing the wait message.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonStandingInstructionsActivity.this, "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(CaxTonStandingInstructionsActivity.this, "Something went wrong!!");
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
