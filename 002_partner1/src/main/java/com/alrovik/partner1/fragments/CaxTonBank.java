/*
 * Runs the merchant's banking screen. When a finance user id is stored, it loads short lists of
 * beneficiaries, transactions and standing instructions, keeps the balance masked behind a PIN,
 * and lets the user add, edit, delete and pay beneficiaries. Without that id it offers a form to
 * request banking service. Every AndroidNetworking call puts userBankId in its path and handles
 * 401 or 403 by logging out. A transfer runs in order: balance fetch, amount dialog, summary
 * dialog, OTP send, OTP verify, transfer post and transaction reload. Fields such as
 * progressBeneficiary and the address EditTexts belong to whichever dialog was built last.
 */
package com.alrovik.partner1.fragments;

import static com.alrovik.partner1.network.ApiEndPoints.ADD_EDIT_BENEFICIARY;
import static com.alrovik.partner1.network.ApiEndPoints.BANKING_REQUEST;
import static com.alrovik.partner1.network.ApiEndPoints.BANK_TRANSACTION_LIST;
import static com.alrovik.partner1.network.ApiEndPoints.BENEFICIARIES_LIST;
import static com.alrovik.partner1.network.ApiEndPoints.GET_BANK_BALANCE;
import static com.alrovik.partner1.network.ApiEndPoints.send_otp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.CaxTonBaneficiariesActivity;
import com.alrovik.partner1.activities.CaxTonBankTransctionListActivity;
import com.alrovik.partner1.activities.CaxTonStandingInstructionsActivity;
import com.alrovik.partner1.adapters.CaxTonBankTransactionAdapter;
import com.alrovik.partner1.adapters.CaxTonBeneficiariesAdapter;
import com.alrovik.partner1.adapters.CaxTonStandingInstructionsAdapter;
import com.alrovik.partner1.adapters.SizeArrayAdapter;
import com.alrovik.partner1.adapters.TransactionReasonAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher1;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonBankTransactionResponseModel;
import com.alrovik.partner1.models.CaxTonBeneficiaresModel;
import com.alrovik.partner1.models.CaxTonBeneficiariesResponseModel;
import com.alrovik.partner1.models.CaxTonGetPinModel;
import com.alrovik.partner1.models.CaxTonStandingInstResponseModel;
import com.alrovik.partner1.models.CaxTonStandingInstructionModel;
import com.alrovik.partner1.models.TransactionReasonModel;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.utils.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class CaxTonBank extends BaseFragment implements View.OnClickListener {

    /**
     * Each list shows at most three rows, because that is the page size the three fetch methods
     * request; the full lists open in separate activities from the view-all links.
     */
    RecyclerView rv_beneficaires_list, rv_transaction_list, rv_instructions_list;
    Button btnStartBank;
    /**
     * The txt_no_* views replace their list whenever a fetch returns no rows or fails.
     * txt_available_balance_value shows either the masked string resource or the formatted
     * balance.
     */
    TextView txt_view_all_transaction, txt_view_all_beneficaires, txt_view_all_instructions, txt_no_instructions
            , txt_add_beneficaires, txt_no_transaction, txt_no_beneficaires, txt_available_balance_value;
    /**
     * These point at the fields of whichever beneficiary or standing-instruction dialog was built
     * most recently. lookUpAccountApiCall writes the looked-up bank data into them, so a lookup
     * always fills the dialog that rebound them last.
     */
    private EditText etSwift, etBankName, etAddressLine1, etAddressLine2;
    ImageView img_show_hide, img_show_detail;
    ConstraintLayout const_transaction_list, const_beneficaires_list, const_standing_instructions_list;
    private CaxTonBankTransactionAdapter caxTonRecentTransactionAdapter;
    private CaxTonStandingInstructionsAdapter caxTonStandingInstructionsAdapter;
    /**
     * Kept as fields so the API callbacks can close them on success. dialog is the add/edit
     * beneficiary form, dialogStanding the standing-instruction form and dialogTransfer the
     * transfer summary.
     */
    private Dialog dialogRequestWalletDialog, dialogStanding, dialog, dialogTransfer;
    /**
     * Both stay -1 until a row action sets them. beneficairesPosition names the row that is
     * refreshed after an edit succeeds.
     */
    private int beneficairesPosition = -1, transferPosition = -1;
    /**
     * Decides what the next getBankBalance response does: true opens the transfer dialog, false
     * reveals the balance on the card. Row transfer taps set it to true, and the eye icon sets it
     * to false before asking for the PIN.
     */
    private boolean isClickedOnTransfer = false;
    /**
     * Copied from the stored business commissions in initViews. transfer_charge is either a flat
     * amount or a percentage rate, depending on transfer_charge_type. minimum_transfer_charge is
     * the floor for a percentage fee. transfer_charge_back appears only in the summary checkbox
     * text.
     */
    private float minimum_transfer_charge = 0, transfer_charge = 0, transfer_charge_back = 0;
    /**
     * userBankId is the finance user id and is placed in every endpoint path built here.
     * finance_user_phone_number is shown masked in the OTP summary.
     */
    private String transfer_charge_type = "", userBankId = "", finance_user_phone_number = "";
    private CaxTonBeneficiariesAdapter caxTonBeneficairesListAdapter;
    /**
     * Each dialog reassigns this to its own spinner, so the network callbacks hide the spinner of
     * the dialog shown most recently. Every use is null-checked because no dialog may have been
     * built yet.
     */
    private ProgressBar progressBeneficiary;
    private CardView card_balance;
    private ConstraintLayout constSummary;
    /**
     * Backs the beneficiary spinner of the standing-instruction dialog. That dialog refuses to
     * open while this list is null or empty.
     */
    ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiariesResponseModels;
    private ConstraintLayout constNoData;
    TextView tvNoData;
    /**
     * OTP-entry sections of the transfer summary dialog. They are made visible once send-otp
     * succeeds, and stay null until the first summary dialog is built.
     */
    private LinearLayout llAfterOtpSend, llAfterOtpSend1;
    TextView tvResendOtp;
    /**
     * Thirty-second cooldown on resending the OTP, ticking once a second. Each successful OTP send
     * starts it, and closing the summary dialog cancels it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Splits the remaining milliseconds into minutes and seconds. For l = 29,999 the
            // division gives 29 seconds and 0 minutes, so the label reads "Resend otp in 00:29".
            int seconds = (int) (l / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            // The label exists only after a summary dialog has been built, so a tick before that
            // changes nothing. The label is disabled while counting, which blocks its resend
            // click.
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(false);
                tvResendOtp.setText("Resend otp in "
                        + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the resend label when the countdown ends, so an OTP can be requested
            // again only every thirty seconds.
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(true);
                tvResendOtp.setText("Resend Otp");
            }
        }

    };

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static CaxTonBank newInstance() {
        CaxTonBank fragment = new CaxTonBank();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cax_ton_bank, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        // Reads the commission settings and finance user details from the stored merchant business
        // once. Later fee calculations and endpoint paths use these copies.
        super.initViews(rootView);
        minimum_transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.minimum_transfer_charge;
        transfer_charge_back = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_back;
        transfer_charge = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge;
        transfer_charge_type = myApp.getMyPreferences().getMerchantBusinesses().business_commissions.transfer_charge_type;
        userBankId = myApp.getMyPreferences().getMerchantBusinesses().finance_user_id;
        finance_user_phone_number = myApp.getMyPreferences().getMerchantBusinesses().finance_user_phone_number;
        rv_beneficaires_list = rootView.findViewById(R.id.rv_beneficaires_list);
        img_show_hide = rootView.findViewById(R.id.img_show_hide);
        img_show_detail = rootView.findViewById(R.id.img_show_detail);
        rv_transaction_list = rootView.findViewById(R.id.rv_transaction_list);
        rv_instructions_list = rootView.findViewById(R.id.rv_instructions_list);
        txt_available_balance_value = rootView.findViewById(R.id.txt_available_balance_value);
        tvNoData = rootView.findViewById(R.id.tvNoData);
        // Both icons and the add-beneficiary link go through onClick below; the view-all links and
        // the start button use their own lambdas.
        img_show_hide.setOnClickListener(this);
        img_show_detail.setOnClickListener(this);
        // The balance starts masked. The icon's activated state, false by default, is what onClick
        // reads as "balance hidden".
        img_show_hide.setImageResource(R.mipmap.ic_hide_password);
        txt_available_balance_value.setText(getString(R.string.xxxxx));
        btnStartBank = rootView.findViewById(R.id.btnStartBank);
        txt_no_transaction = rootView.findViewById(R.id.txt_no_transaction);
        const_transaction_list = rootView.findViewById(R.id.const_transaction_list);
        const_beneficaires_list = rootView.findViewById(R.id.const_beneficaires_list);
        const_standing_instructions_list = rootView.findViewById(R.id.const_standing_instructions_list);
        txt_no_beneficaires = rootView.findViewById(R.id.txt_no_beneficaires);
        txt_view_all_transaction = rootView.findViewById(R.id.txt_view_all_transaction);
        txt_view_all_beneficaires = rootView.findViewById(R.id.txt_view_all_beneficaires);
        txt_view_all_instructions = rootView.findViewById(R.id.txt_view_all_instructions);
        txt_no_instructions = rootView.findViewById(R.id.txt_no_instructions);
        txt_add_beneficaires = rootView.findViewById(R.id.txt_add_beneficaires);
        card_balance = rootView.findViewById(R.id.card_balance);
        constNoData = rootView.findViewById(R.id.constNoData);
        txt_add_beneficaires.setOnClickListener(this);
        // Each view-all link opens the matching full-list activity.
        txt_view_all_beneficaires.setOnClickListener(view -> {
            startActivity(new Intent(requireContext(), CaxTonBaneficiariesActivity.class));
        });
        txt_view_all_instructions.setOnClickListener(view -> {
            startActivity(new Intent(requireContext(), CaxTonStandingInstructionsActivity.class));
        });
        txt_view_all_transaction.setOnClickListener(view -> {
            startActivity(new Intent(requireContext(), CaxTonBankTransctionListActivity.class));
        });
        // Opens the banking request form. A successful request hides this button through
        // updateCount.
        btnStartBank.setOnClickListener(view -> {
            showRequestWalletDialog();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters must exist before any fetch starts, because each response hands its rows to
        // one of them.
        initAdapter();
        // A stored finance user id means banking is set up: the three short lists load and the
        // balance card shows. Otherwise the card is hidden and the no-data area with the request
        // option shows.
        if (!Validators.isNullOrEmpty(myApp.getMyPreferences().getMerchantBusinesses().finance_user_id)) {
            fetchBeneficiaryList();
            fetchTransactionList();
            fetchStandingInstructionsList();
            card_balance.setVisibility(View.VISIBLE);
        } else {
            card_balance.setVisibility(View.GONE);
            constNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        // Row actions arrive as strings. Transfer stores the row position, marks the next balance
        // fetch as a transfer and fetches the balance, because the transfer dialog needs it. Edit
        // stores the position and opens the prefilled form. Delete asks for confirmation. Any
        // other action string does nothing.
        caxTonBeneficairesListAdapter = new CaxTonBeneficiariesAdapter(new ArrayList<>(), (i, o, action) -> {
            switch (action) {
                case "transfer_clicked":
                    transferPosition = i;
                    isClickedOnTransfer = true;
                    getBankBalance((CaxTonBeneficiaresModel) o);
                    break;
                case "edit_clicked":
                    beneficairesPosition = i;
                    addEditBeneficiaryDialog(true, (CaxTonBeneficiaresModel) o);
                    break;
                case "delete_clicked":
                    deleteConfirmationDialog((CaxTonBeneficiaresModel) o);
                    break;
            }
        });

        caxTonRecentTransactionAdapter = new CaxTonBankTransactionAdapter(new ArrayList<>(), (i, o) -> {
        });
        rv_transaction_list.setAdapter(caxTonRecentTransactionAdapter);
        rv_beneficaires_list.setAdapter(caxTonBeneficairesListAdapter);
        // Standing-instruction rows use the same action strings. Transfer and edit hand the row
        // object to the beneficiary flows, while delete goes to the standing-instruction delete
        // path.
        caxTonStandingInstructionsAdapter = new CaxTonStandingInstructionsAdapter(new ArrayList<>(), false, (i, o, action) -> {
            switch (action) {
                case "transfer_clicked":
                    transferPosition = i;
                    isClickedOnTransfer = true;
                    getBankBalance((CaxTonBeneficiaresModel) o);
                    break;
                case "edit_clicked":
                    beneficairesPosition = i;
                    addEditBeneficiaryDialog(true, (CaxTonBeneficiaresModel) o);
                    break;
                case "delete_clicked":
                    deleteConfirmationDialogInst((CaxTonStandingInstructionModel) o);
                    break;
            }
        });
        rv_instructions_list.setAdapter(caxTonStandingInstructionsAdapter);
    }

    /**
     * Any positive count replaces the no-data message with a submitted notice and hides the start
     * button. Zero or a negative count changes nothing, and so does a call made before tvNoData is
     * bound.
     */
    public void updateCount(int i) {
        if (tvNoData != null) {
            if (i > 0) {
                tvNoData.setText("Your have submitted request for banking service.");
                btnStartBank.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks before deleting a standing instruction. It reuses the logout dialog layout with the
     * animation removed and the second text line made invisible, so that line still takes its
     * space.
     */
    private void deleteConfirmationDialogInst(CaxTonStandingInstructionModel timings) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_logout, null);
        LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);
        TextView tvInfo1 = dialogView.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to delete?");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        // The delete request is started before the dialog closes; its outcome is reported by
        // deleteStandingApiCall's callbacks.
        tvConfirm.setOnClickListener(v -> {
            deleteStandingApiCall(timings);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setView(dialogView);
        // Not cancelable, so back press and outside taps do nothing; only Cancel or Confirm closes
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same confirmation layout and behaviour as the standing-instruction version, but Confirm
     * leads to deleteBeneficiaryApiCall.
     */
    private void deleteConfirmationDialog(CaxTonBeneficiaresModel timings) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_logout, null);
        LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);
        TextView tvInfo1 = dialogView.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to delete?");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            deleteBeneficiaryApiCall(timings);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // An activated eye icon means the balance is showing, so a tap masks it again without any
        // network call. Otherwise the PIN dialog must pass before getBankBalance reveals the
        // balance.
        if (view.getId() == R.id.img_show_hide) {
            if (img_show_hide.isActivated()) {
                img_show_hide.setActivated(false);
                img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                txt_available_balance_value.setText(getString(R.string.xxxxx));
            } else {
                // Cleared so that the coming balance response reveals the balance rather than
                // opening the transfer dialog.
                isClickedOnTransfer = false;
                enterPinDialog();
            }
        } else if (view.getId() == R.id.img_show_detail) {
            // Fetches the account's own bank details and shows them in a dialog with share and
            // copy actions.
            fetchBankDetail();
        } else if (view.getId() == R.id.txt_add_beneficaires) {
            // A new empty model makes the form start blank. With isFromEdit false, the save posts
            // to the add endpoint without an id.
            addEditBeneficiaryDialog(false, new CaxTonBeneficiaresModel());
        }
    }

    private void fetchTransactionList() {
        try {
            // The query asks for page 1 with three items, plus business_id and not_status=1. The
            // other two list fetches send the same four parameters.
            String url = BANK_TRANSACTION_LIST + userBankId + "/transactions";
            progressDialog.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("business_id", merchantBusiness.id);
            hashMap.put("page", String.valueOf(1));
            hashMap.put("per_page", String.valueOf(3));
            hashMap.put("not_status", "1");
            AndroidNetworking.get(url)
                    .addQueryParameter(hashMap)
                    .build()
                    .getAsObject(CaxTonBankTransactionResponseModel.class, new ParsedRequestListener<CaxTonBankTransactionResponseModel>() {
                        @Override
                        public void onResponse(CaxTonBankTransactionResponseModel response) {
                            try {
                                progressDialog.dismiss();
                                // The section is revealed only once a response arrives, so it
                                // stays hidden while loading.
                                const_transaction_list.setVisibility(View.VISIBLE);
                                // An empty result shows the no-transactions text and hides the
                                // list and the view-all link. A non-empty result reverses that and
                                // hands the rows to the adapter.
                                if (response.caxTonBankTransactionModels.isEmpty()) {
                                    txt_no_transaction.setVisibility(View.VISIBLE);
                                    rv_transaction_list.setVisibility(View.GONE);
                                    txt_view_all_transaction.setVisibility(View.GONE);
                                } else {
                                    txt_no_transaction.setVisibility(View.GONE);
                                    rv_transaction_list.setVisibility(View.VISIBLE);
                                    txt_view_all_transaction.setVisibility(View.VISIBLE);
                                    caxTonRecentTransactionAdapter.notifyList(response.caxTonBankTransactionModels);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // On failure the section falls back to its empty state before the
                                // error is reported.
                                txt_no_transaction.setVisibility(View.VISIBLE);
                                rv_transaction_list.setVisibility(View.GONE);
                                txt_view_all_transaction.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                // A 401 or 403 clears both stored sessions and shows "Session
                                // expired". Other codes above 200 show the message parsed from the
                                // error body as ApiError, and any code of 200 or below shows a
                                // generic message. Every network callback in this class uses the
                                // same 401/403 check.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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

    private void fetchStandingInstructionsList() {
        try {
            // Standing instructions use the same base as transactions and differ only in the last
            // path segment.
            String url = BANK_TRANSACTION_LIST + userBankId + "/standing-instructions";
            progressDialog.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("business_id", merchantBusiness.id);
            hashMap.put("page", String.valueOf(1));
            hashMap.put("per_page", String.valueOf(3));
            hashMap.put("not_status", "1");
            AndroidNetworking.get(url)
                    .addQueryParameter(hashMap)
                    .build()
                    .getAsObject(CaxTonStandingInstResponseModel.class, new ParsedRequestListener<CaxTonStandingInstResponseModel>() {
                        @Override
                        public void onResponse(CaxTonStandingInstResponseModel response) {
                            try {
                                progressDialog.dismiss();
                                // Unlike the transaction fetch, this one also reveals the section
                                // in its error handler, so the empty-state text is visible after a
                                // failure.
                                const_standing_instructions_list.setVisibility(View.VISIBLE);
                                if (response.caxTonStandingInstructionModels.isEmpty()) {
                                    txt_no_instructions.setVisibility(View.VISIBLE);
                                    rv_instructions_list.setVisibility(View.GONE);
                                    txt_view_all_instructions.setVisibility(View.GONE);
                                } else {
                                    txt_no_instructions.setVisibility(View.GONE);
                                    rv_instructions_list.setVisibility(View.VISIBLE);
                                    txt_view_all_instructions.setVisibility(View.VISIBLE);
                                    // The adapter receives the server's rows for display.
                                    caxTonStandingInstructionsAdapter.notifyList(response.caxTonStandingInstructionModels);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                txt_no_instructions.setVisibility(View.VISIBLE);
                                // The section is made visible here as well, so the failure shows
                                // the no-instructions text rather than nothing.
                                const_standing_instructions_list.setVisibility(View.VISIBLE);
                                rv_instructions_list.setVisibility(View.GONE);
                                txt_view_all_instructions.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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

    private void fetchBeneficiaryList() {
        try {
            // Beneficiaries come from the BENEFICIARIES_LIST base; fetchBankDetail uses the same
            // base with a different last segment.
            String url = BENEFICIARIES_LIST + userBankId + "/beneficiary";
            progressDialog.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("business_id", merchantBusiness.id);
            hashMap.put("page", String.valueOf(1));
            hashMap.put("per_page", String.valueOf(3));
            hashMap.put("not_status", "1");
            AndroidNetworking.get(url)
                    .addQueryParameter(hashMap)
                    .build()
                    .getAsObject(CaxTonBeneficiariesResponseModel.class, new ParsedRequestListener<CaxTonBeneficiariesResponseModel>() {
                        @Override
                        public void onResponse(CaxTonBeneficiariesResponseModel response) {
                            try {
                                progressDialog.dismiss();
                                // Revealed on response, mirroring the other two list fetches.
                                const_beneficaires_list.setVisibility(View.VISIBLE);
                                if (response.caxTonBeneficiaresModels.isEmpty()) {
                                    txt_no_beneficaires.setVisibility(View.VISIBLE);
                                    rv_beneficaires_list.setVisibility(View.GONE);
                                    txt_view_all_beneficaires.setVisibility(View.GONE);
                                } else {
                                    txt_no_beneficaires.setVisibility(View.GONE);
                                    rv_beneficaires_list.setVisibility(View.VISIBLE);
                                    txt_view_all_beneficaires.setVisibility(View.VISIBLE);
                                    // The adapter receives at most three beneficiaries, the
                                    // requested page size.
                                    caxTonBeneficairesListAdapter.notifyList(response.caxTonBeneficiaresModels);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // On failure the section still shows, with the no-beneficiaries
                                // text in place of the list.
                                const_beneficaires_list.setVisibility(View.VISIBLE);
                                txt_no_beneficaires.setVisibility(View.VISIBLE);
                                rv_beneficaires_list.setVisibility(View.GONE);
                                txt_view_all_beneficaires.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Sends an HTTP DELETE to the standing-instruction path under the GET_BANK_BALANCE base, with
     * the instruction id appended. On success it reloads the short list, so the removed row
     * disappears and the next one moves up.
     */
    private void deleteStandingApiCall(CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = GET_BANK_BALANCE + userBankId + "/standing-instructions/" + caxTonBeneficiaresModel.id;
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.delete(url)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                // The response body is parsed as WalletListModel but not read;
                                // success alone triggers the reload.
                                fetchStandingInstructionsList();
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
                                    ToastUtils.makeLongToast(requireContext(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Same pattern for a beneficiary: DELETE to /beneficiary/{id}, then the three-row beneficiary
     * preview is reloaded on success.
     */
    private void deleteBeneficiaryApiCall(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = GET_BANK_BALANCE + userBankId + "/beneficiary/" + caxTonBeneficiaresModel.id;
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.delete(url)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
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
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Fetches the current balance, then either reveals it on the card or passes it to the transfer
     * dialog, depending on isClickedOnTransfer. The model argument only travels through to
     * showTransferDialog; the PIN path passes an empty one.
     */
    private void getBankBalance(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = GET_BANK_BALANCE + userBankId + "/balance";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                // "0.00" is the value the transfer dialog receives when the server
                                // sends a null or empty balance.
                                String avlBalane = "0.00";
                                if (Validators.isNullOrEmpty(response.balance)) {
                                    txt_available_balance_value.setText(myApp.currencySymbol + "0.00");
                                } else {
                                    // The same formatted string goes to the card and, through
                                    // avlBalane, to the transfer dialog, which parses it back into
                                    // a BigDecimal.
                                    avlBalane = "" + CommonFunctions.formatTo2Digit(Float.parseFloat(response.balance));
                                    txt_available_balance_value.setText(myApp.currencySymbol + CommonFunctions.formatTo2Digit(Float.parseFloat(response.balance)));
                                }
                                // For a transfer the card is set back to the masked text right
                                // after being filled, so the balance does not stay visible. The
                                // flag is reset before the dialog opens, so a later PIN-driven
                                // fetch reveals the balance normally.
                                if (isClickedOnTransfer) {
                                    txt_available_balance_value.setText(getString(R.string.xxxxx));
                                    isClickedOnTransfer = false;
                                    showTransferDialog(caxTonBeneficiaresModel, avlBalane);
                                } else {
                                    // Activating the eye marks the balance as showing, which
                                    // onClick uses to mask it on the next tap.
                                    img_show_hide.setActivated(true);
                                    img_show_hide.setImageResource(R.mipmap.ic_show_password);
                                }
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
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Adds or edits a standing instruction. An edit posts to the path ending in the instruction
     * id, and an add posts to the collection path. Both use POST with the model's fields as body
     * parameters.
     */
    private void addEditStandingApiCall(boolean isFromEdit, CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        try {
            if (progressBeneficiary != null)
                progressBeneficiary.setVisibility(View.VISIBLE);
            String url;
            if (isFromEdit) {
                url = ADD_EDIT_BENEFICIARY + userBankId + "/standing-instructions/" + caxTonBeneficiaresModel.id;
            } else {
                url = ADD_EDIT_BENEFICIARY + userBankId + "/standing-instructions";
            }
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.post(url)
                    .addBodyParameter(caxTonBeneficiaresModel)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                // Closes the standing-instruction form only when one has been
                                // built.
                                if (dialogStanding != null)
                                    dialogStanding.dismiss();
                                // An edit refreshes only the row at beneficairesPosition, which
                                // was set when the edit action was tapped. An add reloads the
                                // list, because the new item's position is not known locally.
                                if (isFromEdit) {
                                    caxTonStandingInstructionsAdapter.notifyItemChanged(beneficairesPosition);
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
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireContext(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Same add-or-edit pattern for beneficiaries. The model's fields are POSTed to
     * /beneficiary/{id} for an edit or to /beneficiary for an add.
     */
    private void addEditBeneficiaryApiCall(boolean isFromEdit, CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            if (progressBeneficiary != null)
                progressBeneficiary.setVisibility(View.VISIBLE);
            String url;
            if (isFromEdit) {
                url = ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary/" + caxTonBeneficiaresModel.id;
            } else {
                url = ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary";
            }
            Log.e("wallet_id", "wallet_id " + url);
            // Country and currency are fixed to GB and GBP on every save, overwriting whatever the
            // model held; the account lookup sends the same pair.
            caxTonBeneficiaresModel.country = "GB";
            caxTonBeneficiaresModel.currency = "GBP";
            AndroidNetworking.post(url)
                    .addBodyParameter(caxTonBeneficiaresModel)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                // Closes the beneficiary form, which addEditBeneficiaryDialog
                                // stores in the dialog field.
                                if (dialog != null)
                                    dialog.dismiss();
                                if (isFromEdit) {
                                    // The edited row is redrawn in place, using the position
                                    // stored when its edit action was tapped.
                                    caxTonBeneficairesListAdapter.notifyItemChanged(beneficairesPosition);
                                } else {
                                    fetchBeneficiaryList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Asks the server to look up bank data for a sort code, account number and beneficiary type,
     * then fills the swift, address and bank-name fields from the reply. The inputs are sent as
     * typed; an empty sort code cannot get here because the lookup link hides while that field is
     * empty.
     */
    private void lookUpAccountApiCall(String sortCode, String accountNumber, String type) {
        try {
            if (progressBeneficiary != null)
                progressBeneficiary.setVisibility(View.VISIBLE);
            String url = ADD_EDIT_BENEFICIARY + userBankId + "/beneficiary/lookup";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("country", "GB");
            hashMap.put("currency", "GBP");
            hashMap.put("sortCode", sortCode);
            hashMap.put("account_number", accountNumber);
            hashMap.put("beneficiary_type", type);
            Log.e("wallet_id", "wallet_id " + url + " params " + hashMap);
            AndroidNetworking.post(url)
                    .addBodyParameter(hashMap)
                    .build()
                    .getAsObject(CaxTonBeneficiaresModel.class, new ParsedRequestListener<CaxTonBeneficiaresModel>() {
                        @Override
                        public void onResponse(CaxTonBeneficiaresModel response) {
                            try {
                                progressDialog.dismiss();
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                // Each target is null-checked because these fields point at the
                                // last-built dialog and may never have been assigned.
                                if (etSwift != null)
                                    etSwift.setText(response.swift);
                                if (etAddressLine1 != null)
                                    etAddressLine1.setText(response.address1);
                                if (etAddressLine2 != null)
                                    etAddressLine2.setText(response.address2);
                                if (etBankName != null)
                                    etBankName.setText(response.bank_name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Posts the transfer using the fields carried on the model: OTP, amount, fee, reason id,
     * payment date, notes and user id. On success the summary dialog closes and the transaction
     * preview reloads, so the new transfer can appear.
     */
    private void showTransferApiCall(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = ADD_EDIT_BENEFICIARY + userBankId + "/transfer";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.post(url)
                    .addBodyParameter(caxTonBeneficiaresModel)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                progressDialog.dismiss();
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                if (dialogTransfer != null)
                                    dialogTransfer.dismiss();
                                caxTonRecentTransactionAdapter.notifyItemChanged(transferPosition);
                                // Reloads the three most recent transactions so the preview
                                // reflects the transfer just made.
                                fetchTransactionList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Builds the amount dialog for a transfer to one beneficiary. It shows the available funds, a
     * reason spinner and a payment date, and recomputes the fee and the remaining balance on every
     * amount change. This dialog is a local variable rather than dialogTransfer, so only its own
     * buttons close it.
     */
    private void showTransferDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel, String avlBalane) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trasfer);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // progressBeneficiary now points at this dialog's spinner, so later callbacks hide this
        // one.
        progressBeneficiary = dialog.findViewById(R.id.progress_image);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        ConstraintLayout llFromDate = dialog.findViewById(R.id.llFromDate);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        Group groupPaymentDate = dialog.findViewById(R.id.groupPaymentDate);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        EditText etFees = dialog.findViewById(R.id.etFees);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        TextView txtFees = dialog.findViewById(R.id.txtFees);
        TextView txtAvailableBalance = dialog.findViewById(R.id.txt_available_balance);
        TextView tvFromDate = dialog.findViewById(R.id.tvFromDate);
        TextView txtRemainningAmount = dialog.findViewById(R.id.txtRemainningAmount);
        Spinner spinnerReason = dialog.findViewById(R.id.spinnerReason);
        // The reason list from CommonFunctions backs the spinner. Each selection copies the chosen
        // reason's id onto the model, and the transfer request sends it.
        final ArrayList<TransactionReasonModel> transactionReasonModels = CommonFunctions.getTransactionReason();
        TransactionReasonAdapter transactionReasonAdapter = new TransactionReasonAdapter(requireContext(), transactionReasonModels);
        transactionReasonAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                caxTonBeneficiaresModel.transaction_reason = transactionReasonModels.get(i).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerReason.setAdapter(transactionReasonAdapter);
        groupPaymentDate.setVisibility(View.VISIBLE);
        txtAvailableBalance.setVisibility(View.VISIBLE);
        txtAvailableBalance.setText(myApp.currencySymbol + avlBalane + " Available funds");
        // MoneyTextWatcher1 reformats the amount as it is typed. Every parse of this field below
        // strips commas first.
        etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
        // The balance is parsed once from the string getBankBalance passed in. Every
        // remaining-balance figure and the sufficiency check on submit compare against this value.
        BigDecimal availableBalanceBig = BigDecimal.valueOf(Float.parseFloat(avlBalane));
        // The AtomicIntegers act as mutable holders that the date callback can write from a
        // lambda; they keep the last picked day, month and year.
        AtomicInteger year = new AtomicInteger();
        AtomicInteger month = new AtomicInteger();
        AtomicInteger day = new AtomicInteger();
        // calendar stays at the current date and sets the picker's starting and minimum date;
        // calendar1 receives the picked dates.
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        // The current day is the default payment date. It is shown as dd/MM/yyyy and stored on the
        // model as yyyy-MM-dd for the request.
        tvFromDate.setText("" + CommonFunctions.formatMiliToDesireFormat(calendar.getTimeInMillis(), "dd/MM/yyyy"));
        caxTonBeneficiaresModel.payment_date = CommonFunctions.formatMiliToDesireFormat(calendar.getTimeInMillis(), "yyyy-MM-dd");
        // TransferDialogClickListener receives this fragment and the shared date state;
        // pickPaymentDate takes the same values.
        llFromDate.setOnClickListener(new TransferDialogClickListener(this, year, month, day, calendar1, tvFromDate, caxTonBeneficiaresModel, calendar));
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the amount hides the fee row and resets its text to zero. The model
                // keeps the values computed from the last non-empty amount.
                if (editable.length() == 0) {
                    txtFees.setVisibility(View.GONE);
                    etFees.setVisibility(View.GONE);
                    etFees.setText(myApp.currencySymbol + "0.00");
                } else {
                    txtFees.setVisibility(View.VISIBLE);
                    etFees.setVisibility(View.VISIBLE);
                    // The fee type is matched ignoring case. Any type other than "flat" or
                    // "percentage" charges no fee.
                    if (transfer_charge_type.equalsIgnoreCase("flat")) {
                        // Example of a flat fee: with transfer_charge 1.50, an amount of 10 and a
                        // balance of 100, the fee shows 1.50 and the remaining line shows 100 −
                        // (10 + 1.50) = 88.50.
                        float amnt2 = transfer_charge + 0;
                        etFees.setText(myApp.currencySymbol + CommonFunctions.formatTo2Digit(amnt2));
                        BigDecimal transfer_charge_big = BigDecimal.valueOf(transfer_charge);
                        BigDecimal etAmountEnteredByUser = BigDecimal.valueOf(Float.parseFloat(editable.toString().replace(",", "")));
                        caxTonBeneficiaresModel.trasferChargeBig = transfer_charge_big;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountEnteredByUser;
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = transfer_charge_big;
                        txtRemainningAmount.setText("Deposite to Currency Balance " + myApp.currencySymbol
                                + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBig.subtract(etAmountEnteredByUser.add(transfer_charge_big))));
                    } else if (transfer_charge_type.equalsIgnoreCase("percentage")) {
                        BigDecimal transfer_charge_big = BigDecimal.valueOf(transfer_charge);
                        BigDecimal minimum_transfer_charge_big = BigDecimal.valueOf(minimum_transfer_charge);
                        BigDecimal etAmountEnteredByUser = BigDecimal.valueOf(Float.parseFloat(editable.toString().replace(",", "")));
                        // The percentage fee is amount × rate ÷ 100, so 200 at a rate of 1.5 gives
                        // 3.0. Division by 100 always terminates, so calling divide without a
                        // scale cannot throw here.
                        BigDecimal etFeesAmountBigDecimal = BigDecimal.valueOf(Float.parseFloat(editable.toString().replace(",", "")))
                                .multiply(transfer_charge_big)
                                .divide(BigDecimal.valueOf(100));
                        caxTonBeneficiaresModel.trasferChargeBig = transfer_charge_big;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountEnteredByUser;
                        caxTonBeneficiaresModel.minimumTransferCharge = minimum_transfer_charge_big;
                        // The fee is the percentage of the amount, but never below the minimum charge
                        if (etFeesAmountBigDecimal.compareTo(minimum_transfer_charge_big) > 0) {
                            etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            // Rounds the fee to two decimals, half up, so 3.125 becomes 3.13
                            // before it is shown and stored.
                            etFeesAmountBigDecimal = etFeesAmountBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            etFees.setText(myApp.currencySymbol + etFeesAmountBigDecimal);
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = etFeesAmountBigDecimal;
                            txtRemainningAmount.setText("Deposite to Currency Balance " + myApp.currencySymbol
                                    + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBig.subtract(etAmountEnteredByUser.add(etFeesAmountBigDecimal))));
                        } else {
                            minimum_transfer_charge_big.setScale(2, RoundingMode.HALF_UP);
                            // The minimum is rounded the same way, so the fee text always shows
                            // two decimals.
                            minimum_transfer_charge_big = minimum_transfer_charge_big.setScale(2, RoundingMode.HALF_UP);
                            etFees.setText(myApp.currencySymbol + minimum_transfer_charge_big);
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = minimum_transfer_charge_big;
                            txtRemainningAmount.setText("Deposite to Currency Balance " + myApp.currencySymbol
                                    + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBig.subtract(etAmountEnteredByUser.add(minimum_transfer_charge_big))));
                        }
                    } else {
                        // The fee text and the remaining-balance line are left as they were; only
                        // the model's amount and zero fee change.
                        caxTonBeneficiaresModel.etAmountEnteredByUser = BigDecimal.valueOf(Float.parseFloat(editable.toString().replace(",", "")));
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = BigDecimal.ZERO;
                    }
                }
            }
        });
        // Prefills the notes from the model; submit reads them back.
        etNotes.setText(caxTonBeneficiaresModel.notes);
        imgClose.setOnClickListener(v -> dialog.dismiss());
        // Submit checks in order for an empty amount, zero, less than 5, and then funds, stopping
        // at the first failure. A valid amount is stored without commas, together with the fee
        // text, notes and user id, before the summary opens.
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
            } else if (availableBalanceBig.compareTo(caxTonBeneficiaresModel.etFeesAmountBigDecimal.add(caxTonBeneficiaresModel.etAmountEnteredByUser)) > 0) {
                caxTonBeneficiaresModel.amount = etAmount.getText().toString().replace(",", "");
                // transferCharger stores the fee text as displayed, including the currency symbol.
                caxTonBeneficiaresModel.transferCharger = etFees.getText().toString();
                caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                caxTonBeneficiaresModel.user_id = userBankId;
                // The amount dialog closes before the summary opens, so backing out of the summary
                // means starting again from the row's transfer action.
                dialog.dismiss();
                showTransferSummaryDialog(caxTonBeneficiaresModel, availableBalanceBig);
            } else {
                etAmount.setError("Insufficient funds");
                etAmount.requestFocus();
            }
        });
        // The window is centred, full width and content height, with the shared dialog animation
        // and a transparent background so the layout's own shape shows. The other dialogs here
        // repeat this setup.
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Opens a date picker at calendar's date with earlier days blocked. Picking a weekday updates
     * the label and the model's payment_date; picking a weekend only shows a warning.
     */
    void pickPaymentDate(AtomicInteger year, AtomicInteger month, AtomicInteger day, Calendar calendar1, TextView tvFromDate, CaxTonBeneficiaresModel caxTonBeneficiaresModel, Calendar calendar, View view) {
            DatePickerDialog picker = new DatePickerDialog(getContext(), (view1, year1, monthOfYear, dayOfMonth) -> {
                // DatePickerDialog gives a zero-based month, which is what Calendar.set expects,
                // so it is stored unchanged.
                day.set(dayOfMonth);
                month.set(monthOfYear);
                year.set(year1);
                // calendar1 takes the pick before the weekend test, so after a refused weekend it
                // holds that date while the label and the model keep the previous one.
                calendar1.set(year1, monthOfYear, dayOfMonth);
                // A weekend date shows a warning and keeps the previously chosen payment date.
                if (calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    new AlertDialog.Builder(requireContext())
                            .setMessage("Bank transfers are not available on weekends.")
                            .setPositiveButton(android.R.string.ok, (di, i) -> di.dismiss())
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                    return;
                }
                tvFromDate.setText("" + CommonFunctions.formatMiliToDesireFormat(calendar1.getTimeInMillis(), "dd/MM/yyyy"));
                caxTonBeneficiaresModel.payment_date = CommonFunctions.formatMiliToDesireFormat(calendar1.getTimeInMillis(), "yyyy-MM-dd");
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            picker.show();
            // Days before calendar's time are blocked, so a payment date earlier than that day
            // cannot be chosen.
            picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    /**
     * Shows the transfer summary and the OTP step, and stores it in dialogTransfer so
     * showTransferApiCall can close it. The flow is: tick the checkbox, tap the pay area to send
     * an OTP, enter the OTP, then verify to post the transfer.
     */
    private void showTransferSummaryDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel, BigDecimal availableBalanceBig) {
        dialogTransfer = new Dialog(requireContext());
        dialogTransfer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransfer.setContentView(R.layout.dialog_trasfer_summary);
        dialogTransfer.setCanceledOnTouchOutside(false);
        Window window = dialogTransfer.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        progressBeneficiary = dialogTransfer.findViewById(R.id.progress_image);
        ConstraintLayout constAmountToPay = dialogTransfer.findViewById(R.id.constAmountToPay);
        TextView txtVerificationMobile = dialogTransfer.findViewById(R.id.txtVerificationMobile);
        // A number of five characters or fewer shows no masked number and leaves the layout's
        // default text. With "12345678" the text shows "123****678".
        if (finance_user_phone_number.length() > 5) {
            // Show only the first and last three digits of the phone number
            String substring = finance_user_phone_number.substring(0, 3);
            String s2 = finance_user_phone_number.substring(finance_user_phone_number.length() - 3, finance_user_phone_number.length());
            // The masked number is coloured with an HTML font tag, which Html.fromHtml turns into
            // a styled span.
            String number = " <font color='#3F51B5'>" + substring + "****" + s2 + "</font>";
            txtVerificationMobile.setText(Html.fromHtml("OTP is sent to the " + number));
        }
        llAfterOtpSend = dialogTransfer.findViewById(R.id.llAfterOtpSend);
        llAfterOtpSend1 = dialogTransfer.findViewById(R.id.llAfterOtpSend1);
        constSummary = dialogTransfer.findViewById(R.id.constSummary);
        Button btnVerify = dialogTransfer.findViewById(R.id.btnVerify);
        EditText etOtp = dialogTransfer.findViewById(R.id.etOtp);
        // Stored in the field so the countdown timer can update this label.
        tvResendOtp = dialogTransfer.findViewById(R.id.tvResendOtp);
        Button btnCancel = dialogTransfer.findViewById(R.id.btnCancel);
        ImageView imgClose = dialogTransfer.findViewById(R.id.img_close);
        TextView txtFeesValue = dialogTransfer.findViewById(R.id.txt_fees_value);
        TextView txtNamevalue = dialogTransfer.findViewById(R.id.txtNamevalue);
        TextView txtBankValue = dialogTransfer.findViewById(R.id.txtBankValue);
        TextView txtNotesValue = dialogTransfer.findViewById(R.id.txtNotesValue);
        CheckBox cxPaymentInst = dialogTransfer.findViewById(R.id.cxPaymentInst);
        TextView txtAvaialbleBalanceValue = dialogTransfer.findViewById(R.id.txtAvaialbleBalanceValue);
        TextView txtDepositeCurrenyBalanceValue = dialogTransfer.findViewById(R.id.txtDepositeCurrenyBalanceValue);
        TextView txtAmount = dialogTransfer.findViewById(R.id.txtAmount);
        TextView txtAmountToPayListValue = dialogTransfer.findViewById(R.id.txtAmountToPayListValue);
        // The headline total is amount plus fee, while the amount-to-pay row shows the amount
        // alone. An amount of 200 with a 3.00 fee shows 203.00 and 200.00.
        txtAmount.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal)));
        txtFeesValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal));
        txtAmountToPayListValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser));
        // The checkbox text includes transfer_charge_back between two string resources, formatted
        // by formatTo2Digit.
        cxPaymentInst.setText(getString(R.string.payment_inst1) + " " + myApp.currencySymbol + CommonFunctions.formatTo2Digit(transfer_charge_back) + " " + getString(R.string.payment_inst3));
        txtNamevalue.setText(caxTonBeneficiaresModel.name);
        txtBankValue.setText(caxTonBeneficiaresModel.bank_name);
        txtNotesValue.setText(caxTonBeneficiaresModel.notes);
        // The balance after the transfer is the available balance minus amount and fee: 500.00 −
        // (200 + 3.00) = 297.00.
        txtDepositeCurrenyBalanceValue.setText(myApp.currencySymbol
                + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBig.subtract(caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal))));
        txtAvaialbleBalanceValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(availableBalanceBig));
        imgClose.setOnClickListener(v -> dialogTransfer.dismiss());
        btnCancel.setOnClickListener(v -> dialogTransfer.dismiss());
        // Tapping the pay area requests an OTP only when the checkbox is ticked; otherwise a toast
        // asks for it.
        constAmountToPay.setOnClickListener(v -> {
            if (!cxPaymentInst.isChecked()) {
                ToastUtils.makeLongToast(requireContext(), "Please select terms and condition");
            } else {
                sendOtpApi();
            }
        });
        // Verify needs a non-empty OTP. It then re-sends amount and fee as two-decimal strings
        // built from the BigDecimals, replacing the comma-free amount text stored on submit.
        btnVerify.setOnClickListener(v -> {
            if (etOtp.getText().toString().isEmpty()) {
                etOtp.setError("Please enter otp");
                etOtp.requestFocus();
            } else {
                CommonFunctions.hideKeyboard(requireActivity(), btnVerify);
                caxTonBeneficiaresModel.otp = etOtp.getText().toString();
                caxTonBeneficiaresModel.amount = "" +
                        CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser);
                caxTonBeneficiaresModel.fee = "" +
                        CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal);
                showTransferApiCall(caxTonBeneficiaresModel);
            }
        });
        // Any dismissal, whether by close, cancel or a successful transfer, stops the countdown so
        // it no longer updates this dialog's label.
        dialogTransfer.setOnDismissListener(dialogInterface -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        });
        // Resend calls the same OTP request. The label is disabled while the countdown runs, so it
        // cannot be tapped until onFinish re-enables it.
        tvResendOtp.setOnClickListener(v -> sendOtpApi());
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTransfer.show();
    }

    /**
     * Requests an OTP for the finance user. On success it shows the server's message, starts the
     * thirty-second countdown, and swaps the summary section for the OTP entry sections.
     */
    private void sendOtpApi() {
        try {
            progressDialog.show();
            String url = send_otp + userBankId + "/send-otp";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url)
                    .build()
                    .getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel response) {
                            try {
                                ToastUtils.makeLongToast(requireContext(), response.message);
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }
                                // The three views are assigned together when the summary dialog is
                                // built, so one null check covers all of them.
                                if (llAfterOtpSend != null) {
                                    llAfterOtpSend.setVisibility(View.VISIBLE);
                                    llAfterOtpSend1.setVisibility(View.VISIBLE);
                                    constSummary.setVisibility(View.GONE);
                                }
                                progressDialog.dismiss();
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                if (progressBeneficiary != null)
                                    progressBeneficiary.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireContext(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Builds the add/edit beneficiary form and stores it in dialog so the save callback can close
     * it. It rebinds the shared EditTexts and progressBeneficiary to this form, so account lookups
     * fill this form's fields.
     */
    private void addEditBeneficiaryDialog(boolean isFromEdit, CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_edit_beneficiary);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        RadioButton rdCompany = dialog.findViewById(R.id.rd_company);
        RadioButton rdIndividual = dialog.findViewById(R.id.rd_individual);
        EditText etAccountNumber = dialog.findViewById(R.id.etAccountNumner);
        EditText etSortCode = dialog.findViewById(R.id.etsortCode);
        EditText etName = dialog.findViewById(R.id.etName);
        EditText etEmail = dialog.findViewById(R.id.etEmail);
        EditText etPhone = dialog.findViewById(R.id.etPhone);
        EditText etIban = dialog.findViewById(R.id.etIbanNumber);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        etSwift = dialog.findViewById(R.id.etSwift);
        etBankName = dialog.findViewById(R.id.etBankName);
        etAddressLine1 = dialog.findViewById(R.id.etAddressLine1);
        etAddressLine2 = dialog.findViewById(R.id.etAddressLine2);
        TextView txtLookUp = dialog.findViewById(R.id.txtLookUp);
        progressBeneficiary = dialog.findViewById(R.id.progressBeneficiary);
        // The lookup link is visible only while the sort code field has text.
        etSortCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    txtLookUp.setVisibility(View.GONE);
                } else {
                    txtLookUp.setVisibility(View.VISIBLE);
                }
            }
        });
        // Company is checked by default. In edit mode a beneficiary_type of "Entity", in any case,
        // keeps Company, any other non-null type selects Individual, and a null type leaves
        // Company.
        rdCompany.setChecked(true);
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
            etPhone.setText(caxTonBeneficiaresModel.phone);
            etSwift.setText(caxTonBeneficiaresModel.swift);
            etIban.setText(caxTonBeneficiaresModel.iban);
            etNotes.setText(caxTonBeneficiaresModel.notes);
            if (caxTonBeneficiaresModel.beneficiary_type != null) {
                if (caxTonBeneficiaresModel.beneficiary_type.equalsIgnoreCase("Entity")) {
                    rdCompany.setChecked(true);
                } else {
                    rdIndividual.setChecked(true);
                }
            }
        }
        // The lookup sends the type that matches the checked radio button: Entity for Company,
        // Individual otherwise.
        txtLookUp.setOnClickListener(view -> {
            CommonFunctions.hideKeyboard(requireActivity(), etSortCode);
            lookUpAccountApiCall(etSortCode.getText().toString(), etAccountNumber.getText().toString(), rdCompany.isChecked() ? "Entity" : "Individual");
        });
        btnSubmit.setOnClickListener(view -> {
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
                // On success the form values are written into the same model object that was
                // passed in, which is then saved.
                if (rdCompany.isChecked()) {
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
                caxTonBeneficiaresModel.phone = etPhone.getText().toString();
                caxTonBeneficiaresModel.iban = etIban.getText().toString();
                caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                addEditBeneficiaryApiCall(isFromEdit, caxTonBeneficiaresModel);
            }
        });
        imgClose.setOnClickListener(v -> dialog.dismiss());
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Gates the balance reveal. The entered PIN is compared as an integer with the business
     * access_number, so "0123" matches "123". A match fetches the balance and closes the dialog.
     */
    private void enterPinDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_pin);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        EditText etPin = dialog.findViewById(R.id.etPin);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        btnSubmit.setOnClickListener(v -> {
            if (etPin.getText().toString().isEmpty()) {
                etPin.setError("Please enter pin");
                etPin.requestFocus();
            } else if (merchantBusiness.access_number == null) {
                etPin.setError("Pin does not match");
                etPin.requestFocus();
            } else if (!(Integer.parseInt(etPin.getText().toString()) == Integer.parseInt(merchantBusiness.access_number))) {
                etPin.setError("Pin does not match");
                etPin.requestFocus();
            } else {
                // The empty model only passes through getBankBalance, which with
                // isClickedOnTransfer false reveals the balance and ignores it.
                getBankBalance(new CaxTonBeneficiaresModel());
                dialog.dismiss();
            }
        });
        imgClose.setOnClickListener(v -> dialog.dismiss());
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows the bank-details response in labelled rows. It reads that response's field names, such
     * as sortcode, swift_code, iban_number and account_name, rather than the beneficiary fields
     * sortCode, swift, iban and name.
     */
    private void showBankDetailDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_bank_detail);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        TextView txtBankNameValue = dialog.findViewById(R.id.txtBankNameValue);
        TextView txtHolderNameValue = dialog.findViewById(R.id.txtHolderNameValue);
        TextView txtAccountNumber = dialog.findViewById(R.id.txtAccountNumber);
        TextView txtSortCodeValue = dialog.findViewById(R.id.txtSortCodeValue);
        TextView txtSwiftCodeValue = dialog.findViewById(R.id.txtSwiftCodeValue);
        TextView txtIbanNumberValue = dialog.findViewById(R.id.txtIbanNumberValue);
        TextView txtAddressValue2 = dialog.findViewById(R.id.txtAddressValue2);
        TextView txtAddressValue = dialog.findViewById(R.id.txtAddressValue);
        TextView txtAddressValue1 = dialog.findViewById(R.id.txtAddressValue1);
        TextView txtCountryValue2 = dialog.findViewById(R.id.txtCountryValue2);
        ImageView imgClose = dialog.findViewById(R.id.img_close);
        ImageView imgShare = dialog.findViewById(R.id.imgShare);
        ImageView imgCopy = dialog.findViewById(R.id.imgCopy);
        txtCountryValue2.setText(caxTonBeneficiaresModel.country);
        txtAddressValue2.setText(caxTonBeneficiaresModel.address2);
        txtAddressValue.setText(caxTonBeneficiaresModel.address);
        txtAddressValue1.setText(caxTonBeneficiaresModel.address1);
        txtIbanNumberValue.setText(caxTonBeneficiaresModel.iban_number);
        txtSwiftCodeValue.setText(caxTonBeneficiaresModel.swift_code);
        txtSortCodeValue.setText(caxTonBeneficiaresModel.sortcode);
        txtAccountNumber.setText(caxTonBeneficiaresModel.account_number);
        txtHolderNameValue.setText(caxTonBeneficiaresModel.account_name);
        txtBankNameValue.setText(caxTonBeneficiaresModel.bank_name);
        imgClose.setOnClickListener(v -> dialog.dismiss());
        String shareAndCopyText = "Business name: " + caxTonBeneficiaresModel.account_name
                + "\nAccount number: " + caxTonBeneficiaresModel.account_number
                + "\nSort code: " + caxTonBeneficiaresModel.sortcode
                + "\nSwift code: " + caxTonBeneficiaresModel.swift_code
                + "\nIban number: " + caxTonBeneficiaresModel.iban_number
                + "\nBank name: " + caxTonBeneficiaresModel.bank_name
                + "\nBank address: " + caxTonBeneficiaresModel.address;
        imgShare.setOnClickListener(v -> shareBankDetail(shareAndCopyText));
        imgCopy.setOnClickListener(v -> {
            // Copies the same text as plain-text clip data and confirms with a toast.
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", shareAndCopyText);
            clipboard.setPrimaryClip(clip);
            ToastUtils.makeToast(requireContext(), "Text copied to clipboard");
        });
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends the text with ACTION_SEND as text/plain, wrapped in a chooser so the user picks the
     * receiving app each time.
     */
    private void shareBankDetail(String shareAndCopyText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareAndCopyText);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
        startActivity(shareIntent);
    }

    /**
     * Builds the add/edit standing-instruction form, stored in dialogStanding so the save callback
     * can close it. It opens only when the beneficiary list is loaded and non-empty, because the
     * form's beneficiary spinner is built from that list.
     */
    private void addEditStandingInstDialog(boolean isFromEdit, CaxTonStandingInstructionModel caxTonBeneficiaresModel) {
        if (caxTonBeneficiariesResponseModels != null && !caxTonBeneficiariesResponseModels.isEmpty()) {
            dialogStanding = new Dialog(requireContext());
            dialogStanding.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogStanding.setContentView(R.layout.dialog_add_edit_standing_inst);
            dialogStanding.setCanceledOnTouchOutside(false);
            Window window = dialogStanding.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            ImageView imgClose = dialogStanding.findViewById(R.id.img_close);
            MaterialButton btnSubmit = dialogStanding.findViewById(R.id.btnSubmit);
            TextView txtTitle = dialogStanding.findViewById(R.id.txt_title);
            EditText etNotes = dialogStanding.findViewById(R.id.etNotes);
            Spinner spinnerBene = dialogStanding.findViewById(R.id.spinnerBene);
            // Rebinds the shared address fields and progressBeneficiary to this form, so later
            // lookups and callbacks target it.
            etSwift = dialogStanding.findViewById(R.id.etSwift);
            etBankName = dialogStanding.findViewById(R.id.etBankName);
            etAddressLine1 = dialogStanding.findViewById(R.id.etAddressLine1);
            etAddressLine2 = dialogStanding.findViewById(R.id.etAddressLine2);
            progressBeneficiary = dialogStanding.findViewById(R.id.progressBeneficiary);
            TextView tvFromDate = dialogStanding.findViewById(R.id.tvFromDate);
            RelativeLayout llExpiryDate = dialogStanding.findViewById(R.id.llExpiryDateDate);
            EditText etAmount = dialogStanding.findViewById(R.id.etAmount);
            etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
            SizeArrayAdapter sizeArrayAdapter = new SizeArrayAdapter(requireContext(), caxTonBeneficiariesResponseModels);
            sizeArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
            // Each selection copies the chosen beneficiary's name and id onto the instruction
            // model.
            spinnerBene.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    caxTonBeneficiaresModel.beneficiary_name = caxTonBeneficiariesResponseModels.get(i).name;
                    caxTonBeneficiaresModel.beneficiary_id = caxTonBeneficiariesResponseModels.get(i).id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spinnerBene.setAdapter(sizeArrayAdapter);
            // An edit prefills amount, expiry date and notes, then selects the beneficiary whose
            // id matches. The last match wins, and index 0 is used when none matches.
            if (isFromEdit) {
                etAmount.setText(caxTonBeneficiaresModel.amount);
                tvFromDate.setText(caxTonBeneficiaresModel.expiry_date);
                etNotes.setText(caxTonBeneficiaresModel.notes);
                int selectedIndex = 0;
                for (int i = 0; i < caxTonBeneficiariesResponseModels.size(); ++i) {
                    if (Objects.equals(caxTonBeneficiariesResponseModels.get(i).id, caxTonBeneficiaresModel.beneficiary_id)) {
                        selectedIndex = i;
                    }
                }
                spinnerBene.setSelection(selectedIndex);
                txtTitle.setText(getString(R.string.edit_stading_order));
                btnSubmit.setText(getString(R.string.edit_stading_order));
            }
            // Submit requires an amount and an expiry date. It stores the amount without commas,
            // plus notes and user id, then posts.
            btnSubmit.setOnClickListener(v -> {
                if (etAmount.getText().toString().isEmpty()) {
                    etAmount.setError("Please enter amount");
                    etAmount.requestFocus();
                } else if (tvFromDate.getText().toString().isEmpty()) {
                    ToastUtils.makeToast(requireContext(), "Please select expiry Date");
                } else {
                    caxTonBeneficiaresModel.amount = etAmount.getText().toString().replace(",", "");
                    caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                    caxTonBeneficiaresModel.user_id = userBankId;
                    addEditStandingApiCall(isFromEdit, caxTonBeneficiaresModel);
                }
            });
            imgClose.setOnClickListener(v -> dialogStanding.dismiss());
            // The expiry picker starts at the current day and blocks earlier days. The chosen date
            // is stored as yyyy/MM/dd and shown as dd/MM/yyyy; month index 2 is written as 03 in
            // both.
            llExpiryDate.setOnClickListener(v -> {
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(),
                        (view, year, monthOfYear, dayOfMonth) -> {
                            c.set(year, monthOfYear, dayOfMonth);
                            caxTonBeneficiaresModel.expiry_date = CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "yyyy/MM/dd");
                            tvFromDate.setText("" + CommonFunctions.formatMiliToDesireFormat(c.getTimeInMillis(), "dd/MM/yyyy"));
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            });
            window.setGravity(Gravity.CENTER);
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            wlp.windowAnimations = R.style.DialogAnimation;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogStanding.show();
        } else {
            // Shown while the beneficiary list is empty or not yet set.
            ToastUtils.makeToast(requireContext(), "Please wait while beneficiary is loading");
        }
    }

    /**
     * GETs the account's bank details and passes the parsed response straight to
     * showBankDetailDialog.
     */
    private void fetchBankDetail() {
        try {
            String url = BENEFICIARIES_LIST + userBankId + "/bank-details";
            progressDialog.show();
            AndroidNetworking.get(url)
                    .build()
                    .getAsObject(CaxTonBeneficiaresModel.class, new ParsedRequestListener<CaxTonBeneficiaresModel>() {
                        @Override
                        public void onResponse(CaxTonBeneficiaresModel response) {
                            try {
                                progressDialog.dismiss();
                                showBankDetailDialog(response);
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
                                    ToastUtils.makeLongToast(requireContext(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(requireActivity(), object.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Builds the banking request form and stores it in a field so the success callback can close
     * it. Name, email, a valid email format (per Validators.isEmail) and phone are required, in
     * that order; notes are optional.
     */
    private void showRequestWalletDialog() {
        dialogRequestWalletDialog = new Dialog(requireContext());
        dialogRequestWalletDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRequestWalletDialog.setContentView(R.layout.dialog_request_banking);
        dialogRequestWalletDialog.setCanceledOnTouchOutside(false);
        Window window = dialogRequestWalletDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        ProgressBar progress_image = dialogRequestWalletDialog.findViewById(R.id.progress_image);
        RadioGroup rdInterest = dialogRequestWalletDialog.findViewById(R.id.rdInterest);
        RadioButton rdBank = dialogRequestWalletDialog.findViewById(R.id.rdBank);
        RadioButton rdCard = dialogRequestWalletDialog.findViewById(R.id.rdCard);
        RadioButton rdBoth = dialogRequestWalletDialog.findViewById(R.id.rdBoth);
        // Bank is the default interest option.
        rdBank.setChecked(true);
        EditText etName = dialogRequestWalletDialog.findViewById(R.id.etName);
        EditText etEmail = dialogRequestWalletDialog.findViewById(R.id.etEmail);
        EditText etNotes = dialogRequestWalletDialog.findViewById(R.id.etNotes);
        EditText etPhone = dialogRequestWalletDialog.findViewById(R.id.etPhone);
        ImageView imgClose = dialogRequestWalletDialog.findViewById(R.id.img_close);
        MaterialButton btnSubmit = dialogRequestWalletDialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            if (etName.getText().toString().isEmpty()) {
                etName.setError("Please enter name");
                etName.requestFocus();
            } else if (etEmail.getText().toString().isEmpty()) {
                etEmail.setError("Please enter email");
                etEmail.requestFocus();
            } else if (!Validators.isEmail(etEmail.getText().toString())) {
                etEmail.setError("Please enter valid email");
                etEmail.requestFocus();
            } else if (etPhone.getText().toString().isEmpty()) {
                etPhone.setError("Please enter phone number");
                etPhone.requestFocus();
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", etName.getText().toString());
                hashMap.put("email", etEmail.getText().toString());
                hashMap.put("phone", etPhone.getText().toString());
                hashMap.put("message", etNotes.getText().toString());
                hashMap.put("business_id", merchantBusiness.id);
                // The interest value is the checked option's label in lower case. Both is used
                // whenever neither Bank nor Card is checked.
                if (rdBank.isChecked()) {
                    hashMap.put("interest", rdBank.getText().toString().toLowerCase());
                } else if (rdCard.isChecked()) {
                    hashMap.put("interest", rdCard.getText().toString().toLowerCase());
                } else {
                    hashMap.put("interest", rdBoth.getText().toString().toLowerCase());
                }
                bankingRequestApiCall(hashMap);
            }
        });
        imgClose.setOnClickListener(v -> dialogRequestWalletDialog.dismiss());
        window.setGravity(Gravity.CENTER);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRequestWalletDialog.show();
    }

    /**
     * POSTs the request form to BANKING_REQUEST. On success it closes the form and calls
     * updateCount(1), which replaces the no-data message and hides the start button.
     */
    private void bankingRequestApiCall(HashMap<String, String> hashMap) {
        try {
            progressDialog.show();
            AndroidNetworking.post(BANKING_REQUEST)
                    .addBodyParameter(hashMap)
                    .build()
                    .getAsObject(CaxTonGetPinModel.class, new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel response) {
                            try {
                                progressDialog.dismiss();
                                if (dialogRequestWalletDialog != null)
                                    dialogRequestWalletDialog.dismiss();
                                updateCount(1);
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
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError object = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
}
