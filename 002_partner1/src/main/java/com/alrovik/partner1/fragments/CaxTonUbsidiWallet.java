/*
 * Drives the merchant wallet screen. When its view is created it loads recent and pending wallet
 * transactions and the wallet list from the network. It then lets the user reveal balances behind
 * a PIN, block or unblock cards, request wallet service, and move money between the business
 * balance, wallets and a bank account. Each action opens a dialog built in code, checks the
 * entered amount and posts to an ApiEndPoints URL; after a successful transfer the screen
 * re-fetches transactions and the business record. State that spans dialogs lives in fields: the
 * cached beneficiary, the selected wallet balance, list positions awaiting a result and the shared
 * OTP countdown. Most network callbacks share one error path: 401 or 403 logs out, codes above 200
 * read the server's ApiError, and the rest show a generic message.
 */
package com.alrovik.partner1.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.CaxTonCardListActivity;
import com.alrovik.partner1.activities.CaxTonTransctionListActivity;
import com.alrovik.partner1.adapters.CaxTonCardListAdapter;
import com.alrovik.partner1.adapters.CaxTonRecentTransactionAdapter;
import com.alrovik.partner1.adapters.CaxTonSelectWalletListAdapter;
import com.alrovik.partner1.adapters.CaxTonWalletListAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher1;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonBeneficiaresModel;
import com.alrovik.partner1.models.CaxTonCardListModel;
import com.alrovik.partner1.models.CaxTonGetPinModel;
import com.alrovik.partner1.models.CaxTonTransactionListModel;
import com.alrovik.partner1.models.CaxTonWalletTransactionModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as its own click listener for the balance eye, the view-all links and the four transfer
 * tiles, with onClick dispatching by view id. merchantBusiness, myApp and progressDialog are used
 * here but declared elsewhere, so they come from BaseFragment or further up. initAdapter reads
 * recycler views that initViews assigns, so initViews must have run before onViewCreated builds
 * the adapters and starts the first requests.
 */
public class CaxTonUbsidiWallet extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the completed transactions from the last 21 days and is bound to rv_transaction_list;
     * it gets a new list after each successful transfer refresh.
     */
    private CaxTonRecentTransactionAdapter caxTonRecentTransactionAdapter;
    /**
     * Same adapter class as the recent list, but built with an extra true flag and filled from the
     * payout-request endpoint rather than the history endpoint.
     */
    private CaxTonRecentTransactionAdapter caxTonPendingTransactionAdapter;
    private CaxTonCardListAdapter caxTonCardListAdapter;
    /**
     * Public so outside code can reach it; walletList() pushes new wallet data into it, and its
     * click callback drives both balance reveal and wallet selection.
     */
    public CaxTonWalletListAdapter caxTonWalletListAdapter;
    /**
     * The request-wallet dialog is kept in a field so bankingRequestApiCall can dismiss it from
     * its async success callback, which has no other reference to it.
     */
    Dialog dialog;
    /**
     * dialogTransfer is the summary and OTP dialog that showTransferApiCall closes on success;
     * dialogWalletTransfer is the latest wallet-select dialog, which walletTransferApiCall closes.
     * Each is replaced whenever a new dialog of that kind opens.
     */
    private Dialog dialogTransfer, dialogWalletTransfer;
    /**
     * The four action tiles. initViews and walletList make each one visible only when its
     * condition holds: wallets exist, a finance user id is set, load_bank is on, or load_wallet is
     * on.
     */
    private ConstraintLayout constTransferBank, constTransferWallet, constTransferLoadWallet, constRedeemBank;
    /**
     * Points at the spinner of whichever transfer or summary dialog was opened last; the network
     * callbacks hide it only when it is non-null, because it stays null until one of those dialogs
     * has been shown.
     */
    private ProgressBar progressBeneficiary;
    /**
     * The card whose block state is changing. blockCard's success callback flips this object's
     * card_state, not the state passed in, so the field must be set before the request is sent.
     */
    private CaxTonCardListModel caxTonCardListModel;
    /**
     * walletListModels arrives through walletList() and backs the wallet transfer and load dialog.
     * walletListModelsNotBank comes from fetchWalletList and backs the redeem-from-bank wallet
     * picker.
     */
    private ArrayList<WalletListModel> walletListModels, walletListModelsNotBank;
    /**
     * A value of -1 means no row is waiting. walletBalancePosition indexes the wallet adapter's
     * list for the PIN-gated balance toggle, and blockUnBlockPosition indexes the card adapter row
     * to redraw after a block call.
     */
    private int blockUnBlockPosition = -1, walletBalancePosition = -1;
    /**
     * wallet_id receives the tapped wallet's id and walletId its wallet_id field. walletId is sent
     * as the "wallet_id" extra to the card and transaction list activities, so it stays empty
     * until a wallet row has been tapped.
     */
    private String wallet_id = "", walletId = "";
    /**
     * Set through updateCount; updateUI treats any value above zero as an already submitted
     * wallet-service request.
     */
    private int requestCount = 0;
    /**
     * Fee settings copied from business_commissions in initViews. wallet_transfer_charge becomes
     * transfer_charge, minimum_transfer_charge is the floor in percentage mode, and
     * transfer_charge_back appears only in the summary checkbox text.
     */
    private float minimum_transfer_charge = 0, transfer_charge = 0, transfer_charge_back = 0;
    /**
     * The fee watcher compares transfer_charge_type with "flat" and "percentage" ignoring case;
     * any other value yields a zero fee. The phone number is masked in the OTP summary.
     */
    private String transfer_charge_type = "", finance_user_phone_number = "";
    /**
     * The finance user id taken from merchantBusiness; it is part of the bank-details and
     * bank-balance URLs.
     */
    private String userBankId = "";
    /**
     * Cached bank beneficiary. It starts with no id, so the first tap on the bank tile fetches
     * details. Later taps reuse this same object, including the amount, fee and notes the previous
     * transfer dialog wrote into it.
     */
    private CaxTonBeneficiaresModel caxTonBeneficiaresModel = new CaxTonBeneficiaresModel();
    /**
     * Assigned to the wallet dialog's available-balance view each time showWalletTransferDialog
     * runs, so it refers to the most recent dialog.
     */
    public TextView txtPrice;
    /**
     * The picked wallet's balance as a two-decimal string with no currency symbol, set by
     * getWalletBalance. Selecting a row clears it first, and while it is empty the load dialog
     * skips its insufficient-funds check.
     */
    private String selectedWalletBalance = "";

    /**
     * Passes an empty Bundle so getArguments() returns a non-null value even though no arguments
     * are read.
     */
    public static CaxTonUbsidiWallet newInstance() {
        CaxTonUbsidiWallet fragment = new CaxTonUbsidiWallet();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Entry point for new wallet data. It can run before or after initViews, so both check the
     * list, and the null guards cover views that do not exist yet. A null list still replaces the
     * field; showWalletTransferDialog later swaps null for an empty list.
     */
    public void walletList(ArrayList<WalletListModel> walletList) {
        walletListModels = walletList;
        if (caxTonWalletListAdapter != null && walletList != null) {
            caxTonWalletListAdapter.notifyList(walletList);
        }
        // The wallet tile is only ever made visible here, never hidden, so an empty list leaves it
        // in whatever state it already had.
        if (walletList != null && !walletList.isEmpty()) {
            if (constTransferWallet != null) {
                constTransferWallet.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cax_ton_ubsidi_wallet, container, false);
    }

    Button btnStart;
    public TextView tvNoData;
    CardView card_balance;
    ImageView img_show_hide;
    /**
     * txt_available_balance_value holds either the mask string R.string.xxxxx or the formatted
     * pouch balance; img_show_hide's activated state records which of the two is showing.
     */
    public TextView txt_available_balance_value, txt_wallet, txt_life_time_balance, txt_no_transaction,
            txt_pending_no_transaction, txt_view_all_transaction, txt_no_card;
    ConstraintLayout constSummary;
    public RecyclerView rv_transaction_list, rv_pending_transaction_list, rv_wallet_list;
    ConstraintLayout constNoData;
    public ConstraintLayout const_wallet_detail, const_transaction_list, const_pending_transaction_list;

    /**
     * Copies the commission settings and bank id from merchantBusiness once, binds the views,
     * shows the action tiles the business is entitled to, and starts with the balance masked.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        userBankId = merchantBusiness.finance_user_id;
        minimum_transfer_charge = merchantBusiness.business_commissions.minimum_transfer_charge;
        transfer_charge_back = merchantBusiness.business_commissions.transfer_charge_back;
        transfer_charge = merchantBusiness.business_commissions.wallet_transfer_charge;
        transfer_charge_type = merchantBusiness.business_commissions.wallet_transfer_charge_type;
        // The phone number comes from the stored preferences record, not from the in-memory
        // merchantBusiness, although fetchBusinesses keeps both in step after a transfer.
        finance_user_phone_number = myApp.getMyPreferences().getMerchantBusinesses().finance_user_phone_number;
        constTransferBank = view.findViewById(R.id.constTransferBank);
        constTransferWallet = view.findViewById(R.id.constTransferWallet);
        constTransferLoadWallet = view.findViewById(R.id.constTransferLoadWallet);
        constRedeemBank = view.findViewById(R.id.constRedeemBank);
        // Covers the case where walletList() ran before the views existed: the list was stored,
        // but the tile could not be shown until now.
        if (walletListModels != null && !walletListModels.isEmpty()) {
            constTransferWallet.setVisibility(View.VISIBLE);
        }
        // The bank-transfer tile needs a finance user id, because fetchBankDetail and sendOtpApi
        // build their URLs from it.
        if (!Validators.isNullOrEmpty(merchantBusiness.finance_user_id)) {
            constTransferBank.setVisibility(View.VISIBLE);
        }
        if (merchantBusiness.load_bank) {
            constRedeemBank.setVisibility(View.VISIBLE);
        }
        if (merchantBusiness.load_wallet) {
            constTransferLoadWallet.setVisibility(View.VISIBLE);
        }
        btnStart = view.findViewById(R.id.btnStart);
        constNoData = view.findViewById(R.id.constNoData);
        img_show_hide = view.findViewById(R.id.img_show_hide);
        rv_transaction_list = view.findViewById(R.id.rv_transaction_list);
        rv_pending_transaction_list = view.findViewById(R.id.rv_pending_transaction_list);
        rv_wallet_list = view.findViewById(R.id.rv_wallet_list);
        txt_available_balance_value = view.findViewById(R.id.txt_available_balance_value);
        tvNoData = view.findViewById(R.id.tvNoData);
        txt_life_time_balance = view.findViewById(R.id.txt_life_time_balance);
        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_no_transaction = view.findViewById(R.id.txt_no_transaction);
        txt_pending_no_transaction = view.findViewById(R.id.txt_pending_no_transaction);
        txt_view_all_transaction = view.findViewById(R.id.txt_view_all_transaction);
        txt_no_card = view.findViewById(R.id.txt_no_card);
        card_balance = view.findViewById(R.id.card_balance);
        const_wallet_detail = view.findViewById(R.id.const_wallet_detail);
        const_transaction_list = view.findViewById(R.id.const_transaction_list);
        const_pending_transaction_list = view.findViewById(R.id.const_pending_transaction_list);

        // The eye, the view-all links and the tiles all route to onClick; the balance card's PIN
        // flow starts there.
        img_show_hide.setOnClickListener(this);
        txt_view_all_transaction.setOnClickListener(this);
        view.findViewById(R.id.txt_view_all_card).setOnClickListener(this);
        constTransferBank.setOnClickListener(this);
        constTransferWallet.setOnClickListener(this);
        constTransferLoadWallet.setOnClickListener(this);
        constRedeemBank.setOnClickListener(this);

        // The balance starts hidden with the eye inactive; onClick reads isActivated() to decide
        // between hiding and asking for the PIN.
        img_show_hide.setImageResource(R.mipmap.ic_hide_password);
        txt_available_balance_value.setText(getString(R.string.xxxxx));
    }

    /**
     * Builds the adapters before the three requests start, because their callbacks write into
     * those adapters; the requests run in parallel and each one shows and dismisses the same
     * progressDialog.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        fetchWalletTransactionList();
        fetchPendingWalletTransactionList();
        fetchWalletList();
        // btnStart belongs to the no-data panel and opens the form for requesting wallet service.
        btnStart.setOnClickListener((v) -> showRequestWalletDialog());
    }

    /**
     * bankingRequestApiCall calls this with 1 after a successful request so that updateUI can
     * report the submission.
     */
    public void updateCount(int count) {
        requestCount = count;
    }

    /**
     * With a submitted request, the no-data text is replaced and the start button is hidden.
     * Otherwise the whole no-data panel is shown, and that branch is also taken when tvNoData is
     * null.
     */
    @SuppressLint("SetTextI18n")
    private void updateUI() {
        if (tvNoData != null && requestCount > 0) {
            tvNoData.setText("Your have submitted request for wallet service.");
            btnStart.setVisibility(View.GONE);
        } else {
            constNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the wallet, card and transaction adapters to their recycler views. The callbacks work
     * through fields such as walletBalancePosition, caxTonCardListModel and blockUnBlockPosition,
     * which the later network or PIN steps read.
     */
    private void initAdapter() {
        // A null baseModel marks a tap on a row's balance eye; a non-null model marks selection of
        // that wallet.
        caxTonWalletListAdapter = new CaxTonWalletListAdapter(new ArrayList<>(), (position, baseModel) -> {
            if (baseModel == null) {
                walletBalancePosition = position;
                // A row whose balance is showing is hidden at once without a PIN; a hidden row
                // needs the PIN, and enterPinDialog(true) then flips the flag at
                // walletBalancePosition.
                if (caxTonWalletListAdapter.getList().get(walletBalancePosition).isShowPassword) {
                    caxTonWalletListAdapter.getList().get(walletBalancePosition).isShowPassword =
                            !caxTonWalletListAdapter.getList().get(walletBalancePosition).isShowPassword;
                    caxTonWalletListAdapter.notifyItemChanged(walletBalancePosition);
                } else {
                    enterPinDialog(true);
                }
            } else {
                // Selecting a wallet masks the business balance again and records both ids. For
                // example, a row with id "7" and wallet_id "W7" sets wallet_id to "7" and walletId
                // to "W7".
                img_show_hide.setActivated(false);
                img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                txt_available_balance_value.setText(getString(R.string.xxxxx));
                WalletListModel debitCardModel = (WalletListModel) baseModel;
                walletId = debitCardModel.wallet_id;
                wallet_id = debitCardModel.id;
            }
        });

        // The three callbacks follow the adapter's argument order: the first is empty, the second
        // fetches and shows the card's PIN image, and the third starts block or unblock.
        caxTonCardListAdapter = new CaxTonCardListAdapter(false, new ArrayList<>(), (position, baseModel) -> {

        }, (position, baseModel) -> {
            CaxTonCardListModel item = (CaxTonCardListModel) baseModel;
            fetchPinImage(item.id);
        }, (position, baseModel) -> {
            // Position and model are stored before any request, so the async response in blockCard
            // knows which row to redraw and whose state to flip.
            blockUnBlockPosition = position;
            caxTonCardListModel = (CaxTonCardListModel) baseModel;
            // Only an Active card asks for confirmation; a card in any other state goes straight
            // to blockCard, which sends it to the unblock URL only when the state is "Blocked".
            if (caxTonCardListModel.card_state.equalsIgnoreCase("Active")) {
                blockConfirmationDialog(caxTonCardListModel.id, caxTonCardListModel.card_state);
            } else {
                blockCard(caxTonCardListModel.id, caxTonCardListModel.card_state);
            }
        });

        caxTonRecentTransactionAdapter = new CaxTonRecentTransactionAdapter(new ArrayList<CaxTonTransactionListModel>(), (position, baseModel) -> {

        });

        caxTonPendingTransactionAdapter = new CaxTonRecentTransactionAdapter(new ArrayList<CaxTonTransactionListModel>(), true, (position, baseModel) -> {

        });
        // The adapters start with empty lists, so the recycler views show nothing until the fetch
        // callbacks call notifyList.
        rv_pending_transaction_list.setAdapter(caxTonPendingTransactionAdapter);
        rv_transaction_list.setAdapter(caxTonRecentTransactionAdapter);
        rv_wallet_list.setAdapter(caxTonWalletListAdapter);
    }

    /**
     * Reuses the logout dialog layout, hiding its animation and first line, to confirm a block;
     * nothing happens unless the user taps confirm.
     */
    private void blockConfirmationDialog(String id, String cardState) {
        // The dialog is created, not shown, so its window exists and can get a transparent
        // background before setView and show.
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = ((LayoutInflater) requireActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_logout, null);

        LottieAnimationView animationView = dialogView.findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);

        TextView tvInfo1 = dialogView.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to blocked?");
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);


        // The block request starts before the dialog closes; its result arrives later through
        // blockCard's callback.
        tvConfirm.setOnClickListener((v) -> {
            blockCard(id, cardState);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.setView(dialogView);
        // Not cancelable, so back presses and outside taps do nothing; only confirm or cancel
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the first page, three entries, of pouch history from the last 21 days and reveals the
     * balance card and transaction section on success. It also runs after each successful transfer
     * to refresh the list.
     */
    private void fetchWalletTransactionList() {
        try {
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", merchantBusiness.id);
            params.put("page", String.valueOf(1));
            params.put("per_page", String.valueOf(3));
            params.put("is_admin", String.valueOf(0));
            Calendar beginCalendar = Calendar.getInstance();
            Calendar finishCalendar = Calendar.getInstance();
            // Moves the start date back 21 days from now, while the end stays at the current
            // moment; both are sent as yyyy-MM-dd, so the range covers whole days.
            beginCalendar.add(Calendar.DATE, -21);
            params.put("from_date", CommonFunctions.formatMiliToDesireFormat(beginCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            params.put("to_date", CommonFunctions.formatMiliToDesireFormat(finishCalendar.getTimeInMillis(), "yyyy-MM-dd"));
            // A GET with the map as query parameters; the JSON body is parsed into
            // CaxTonWalletTransactionModel, whose list field feeds the adapter.
            AndroidNetworking.get(ApiEndPoints.POUCH_HISTORIES)
                    .addQueryParameter(params).build().getAsObject(CaxTonWalletTransactionModel.class,
                    new ParsedRequestListener<CaxTonWalletTransactionModel>() {
                        @Override
                        public void onResponse(CaxTonWalletTransactionModel beanList) {

                            try {
                                progressDialog.dismiss();
                                Log.e("onResponse", "Wallet Transaction list response is " + beanList.caxTonTransactionListModels);
                                // The balance card and detail sections are revealed only after the
                                // first successful response, and the wallet and lifetime labels
                                // are hidden each time.
                                card_balance.setVisibility(View.VISIBLE);
                                const_wallet_detail.setVisibility(View.VISIBLE);
                                const_transaction_list.setVisibility(View.VISIBLE);
                                txt_wallet.setVisibility(View.GONE);
                                txt_life_time_balance.setVisibility(View.GONE);
                                // An empty list shows the no-transaction text and hides both the
                                // list and the view-all link, since there would be nothing more to
                                // open.
                                if (beanList.caxTonTransactionListModels.isEmpty()) {
                                    txt_no_transaction.setVisibility(View.VISIBLE);
                                    rv_transaction_list.setVisibility(View.GONE);
                                    txt_view_all_transaction.setVisibility(View.GONE);
                                } else {
                                    txt_no_transaction.setVisibility(View.GONE);
                                    rv_transaction_list.setVisibility(View.VISIBLE);
                                    txt_view_all_transaction.setVisibility(View.VISIBLE);
                                    caxTonRecentTransactionAdapter.notifyList(beanList.caxTonTransactionListModels, true);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // On any failure the section falls back to the empty-state view
                                // before the error code is checked.
                                txt_no_transaction.setVisibility(View.VISIBLE);
                                rv_transaction_list.setVisibility(View.GONE);
                                txt_view_all_transaction.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                // 401 and 403 clear both the merchant and the general login state.
                                // In this method a code above 200 is only logged, unlike most
                                // other callbacks here, which also show the server message.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Loads every pending wallet-transfer payout request in one call (nopaginate=1,
     * wallet_transfer=1) into the pending list; it runs only once, when the view is created.
     */
    private void fetchPendingWalletTransactionList() {
        try {
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", merchantBusiness.id);
            params.put("nopaginate", String.valueOf(1));
            params.put("wallet_transfer", String.valueOf(1));
            // getAsObjectList parses a JSON array straight into the list, unlike the history call,
            // which wraps its list in a model.
            AndroidNetworking.get(ApiEndPoints.PAYOUT_REQUESTES)
                    .addQueryParameter(params).build().getAsObjectList(CaxTonTransactionListModel.class,
                    new ParsedRequestListener<ArrayList<CaxTonTransactionListModel>>() {
                        @Override
                        public void onResponse(ArrayList<CaxTonTransactionListModel> beanList) {

                            try {
                                progressDialog.dismiss();
                                Log.e("onResponse", "Wallet Transaction list response is " + beanList);
                                card_balance.setVisibility(View.VISIBLE);
                                const_wallet_detail.setVisibility(View.VISIBLE);
                                const_pending_transaction_list.setVisibility(View.VISIBLE);
                                txt_wallet.setVisibility(View.GONE);
                                txt_life_time_balance.setVisibility(View.GONE);
                                // An empty response shows the pending empty text; the pending
                                // section itself stays visible either way.
                                if (beanList.isEmpty()) {
                                    txt_pending_no_transaction.setVisibility(View.VISIBLE);
                                    rv_pending_transaction_list.setVisibility(View.GONE);
                                } else {
                                    txt_pending_no_transaction.setVisibility(View.GONE);
                                    rv_pending_transaction_list.setVisibility(View.VISIBLE);
                                    caxTonPendingTransactionAdapter.notifyList(beanList, true);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                txt_pending_no_transaction.setVisibility(View.VISIBLE);
                                rv_pending_transaction_list.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                Log.e("onErroronError", "onErroronErroronError " + anError.getErrorDetail() + " code " + anError.getErrorCode());
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Picks the unblock endpoint for a card whose state is "Blocked", ignoring case, and the block
     * endpoint for any other state, with the card id appended to the URL. The call is a GET.
     */
    private void blockCard(String id, String cardState) {
        try {
            progressDialog.show();
            String url;
            if (cardState.equalsIgnoreCase("Blocked")) {
                url = ApiEndPoints.CARD_UNBLOCK + id;
            } else {
                url = ApiEndPoints.CARD_BLOCK + id;
            }
            AndroidNetworking.get(url).build().getAsObject(CaxTonGetPinModel.class,
                    new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel beanList) {

                            try {
                                progressDialog.dismiss();
                                // Flips the stored card's state locally instead of re-fetching:
                                // "Blocked" becomes "Active", and any other value becomes
                                // "Blocked".
                                if (caxTonCardListModel.card_state.equalsIgnoreCase("Blocked")) {
                                    caxTonCardListModel.card_state = "Active";
                                } else {
                                    caxTonCardListModel.card_state = "Blocked";
                                }
                                // Redraws only the tapped row, then resets the position to -1 so a
                                // later response without a new tap redraws nothing.
                                if (blockUnBlockPosition != -1) {
                                    caxTonCardListAdapter.notifyItemChanged(blockUnBlockPosition);
                                    blockUnBlockPosition = -1;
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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Fetches one wallet's balance by id and writes it into the matching entry of
     * walletListModels, then refreshes the given recycler view. id is used in the URL and
     * wallet_id for matching; showWalletTransferDialog passes the same value for both.
     */
    private void getWalletBalance(String id, RecyclerView rv_wallet_list, String wallet_id) {
        try {
            progressDialog.show();
            String url = ApiEndPoints.GET_BALANCE + id;
            Log.e("wallet_id", "wallet_id " + id);
            AndroidNetworking.get(url).build().getAsObject(WalletListModel.class,
                    new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel beanList) {

                            try {
                                progressDialog.dismiss();
                                // A null recycler view skips the update completely, so neither
                                // selectedWalletBalance nor the row text changes.
                                if (rv_wallet_list != null) {
                                    // Matches on the model's id field. The matching row gets the
                                    // symbol-prefixed text for display, and selectedWalletBalance
                                    // gets the bare formatted number, which the submit check
                                    // parses as a float.
                                    for (int i = 0; i < walletListModels.size(); i++) {
                                        if (Objects.equals(walletListModels.get(i).id, wallet_id)) {
                                            selectedWalletBalance = MyApp.df.format(Float.parseFloat(beanList.balance));
                                            walletListModels.get(i).balance = myApp.currencySymbol + MyApp.df.format(Float.parseFloat(beanList.balance));
                                        }
                                    }
                                    rv_wallet_list.getAdapter().notifyDataSetChanged();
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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Fetches the card's PIN image URL and opens showPinDialog with it; the progress dialog covers
     * the request.
     */
    private void fetchPinImage(String cardId) {
        try {
            Log.e("cardIdcardIdcardId", "cardIdcardId " + cardId);
            progressDialog.show();
            String url = ApiEndPoints.GET_PIN + cardId;
            AndroidNetworking.get(url).build().getAsObject(CaxTonGetPinModel.class,
                    new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel beanList) {

                            try {
                                progressDialog.dismiss();
                                showPinDialog(beanList.pin_image);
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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Routes taps by view id. The bank tile uses the cached beneficiary when it has an id, the
     * redeem tile reads the bank balance first, and the two wallet tiles share one dialog told
     * apart by a boolean.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.img_show_hide) {
            // An active eye means the balance is showing, so this tap masks it without a PIN;
            // revealing always goes through enterPinDialog(false).
            if (img_show_hide.isActivated()) {
                img_show_hide.setActivated(false);
                img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                txt_available_balance_value.setText(getString(R.string.xxxxx));
            } else {
                enterPinDialog(false);
            }

        } else if (view.getId() == R.id.txt_view_all_card) {
            // walletId comes from the last wallet row tapped and stays an empty string if none was
            // tapped.
            Intent cardListActivity = new Intent(requireActivity(), CaxTonCardListActivity.class);
            cardListActivity.putExtra("wallet_id", walletId);
            startActivity(cardListActivity);
        } else if (view.getId() == R.id.txt_view_all_transaction) {
            Intent cardListActivity = new Intent(requireActivity(), CaxTonTransctionListActivity.class);
            cardListActivity.putExtra(Constants.ISFROMUBSIDIWALLET, true);
            cardListActivity.putExtra("wallet_id", walletId);
            startActivity(cardListActivity);
        } else if (view.getId() == R.id.constTransferBank) {
            // An empty beneficiary id means no details have been fetched yet. fetchBankDetail
            // caches the response and opens the same dialog, so later taps skip the request.
            if (Validators.isNullOrEmpty(caxTonBeneficiaresModel.id)) {
                fetchBankDetail();
            } else {
                showTransferDialog(caxTonBeneficiaresModel, merchantBusiness.pouch_weight, false);
            }
        } else if (view.getId() == R.id.constRedeemBank) {
            // The dialog's available balance for redeeming is the bank balance from the server, so
            // it is fetched first, and getBankBalance opens the dialog from its callback.
            getBankBalance(caxTonBeneficiaresModel);
        } else if (view.getId() == R.id.constTransferWallet) {
            showWalletTransferDialog(true);
        } else if (view.getId() == R.id.constTransferLoadWallet) {
            showWalletTransferDialog(false);
        }
    }

    /**
     * GETs the finance user's bank details, stores the result as the cached beneficiary and opens
     * the transfer dialog with the current pouch_weight as the available balance.
     */
    private void fetchBankDetail() {
        try {
            String url = ApiEndPoints.BENEFICIARIES_LIST + userBankId + "/bank-details";
            progressDialog.show();
            AndroidNetworking.get(url).build().getAsObject(CaxTonBeneficiaresModel.class,
                    new ParsedRequestListener<CaxTonBeneficiaresModel>() {
                        @Override
                        public void onResponse(CaxTonBeneficiaresModel caxTonBeneficiaresModel1) {

                            try {
                                // The field is replaced before the dialog opens, so the fee
                                // watcher and confirmTransfer write into this new cached object.
                                caxTonBeneficiaresModel = caxTonBeneficiaresModel1;
                                progressDialog.dismiss();
                                showTransferDialog(caxTonBeneficiaresModel, merchantBusiness.pouch_weight, false);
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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Swaps the fragment shown in nav_host_fragment and adds the change to the back stack under
     * "can_go_back", so the back button returns to this screen.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.addToBackStack("can_go_back");
        fragmentTransaction.commit();
    }

    /**
     * Shows the card PIN image loaded by Glide in a centered, full-width dialog; the spinner stays
     * until Glide reports success or failure.
     */
    private void showPinDialog(String pinImage) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_pin);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        ImageView img_pin = dialog.findViewById(R.id.img_pin);
        ProgressBar progress_image = dialog.findViewById(R.id.progress_image);
        progress_image.setVisibility(View.VISIBLE);
        ImageView img_close = dialog.findViewById(R.id.img_close);

        // Both listener methods return false, so Glide still handles the target itself after the
        // spinner is hidden.
        Glide.with(this).load(
                pinImage
        ).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                progress_image.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progress_image.setVisibility(View.GONE);
                return false;
            }
        }).into(img_pin);

        img_close.setOnClickListener(view -> dialog.dismiss());

        // The width is MATCH_PARENT and the window background transparent, so only the layout's
        // own drawing shows; the same setup closes every dialog in this class.
        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Asks for the merchant's access number. With isFRomListBalance true, a match flips the wallet
     * row at walletBalancePosition; with false, it reveals the business pouch balance on the main
     * card.
     */
    private void enterPinDialog(boolean isFRomListBalance) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_pin);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        EditText etPin = dialog.findViewById(R.id.etPin);
        ImageView img_close = dialog.findViewById(R.id.img_close);

        btnSubmit.setOnClickListener(view -> {
            // The checks run in order: empty input, missing access number (reported as a
            // mismatch), numeric comparison, and anything else as a mismatch.
            if (etPin.getText().toString().isEmpty()) {
                etPin.setError("Please enter pin");
                etPin.requestFocus();
            } else if (merchantBusiness.access_number == null) {
                etPin.setError("Pin does not match");
                etPin.requestFocus();
            } else if (Integer.parseInt(etPin.getText().toString()) == Integer.parseInt(merchantBusiness.access_number)) {
                if (isFRomListBalance) {
                    // A position of -1 means no row eye was tapped, so the dialog just closes
                    // without changing any row.
                    if (walletBalancePosition != -1) {
                        caxTonWalletListAdapter.getList().get(walletBalancePosition).isShowPassword =
                                !caxTonWalletListAdapter.getList().get(walletBalancePosition).isShowPassword;
                        caxTonWalletListAdapter.notifyItemChanged(walletBalancePosition);
                    }
                } else {
                    // An empty pouch_weight shows 0.00. Otherwise the value is parsed and shown
                    // with two decimals, so "150.5" appears as the currency symbol followed by
                    // 150.50.
                    if (Validators.isNullOrEmpty(merchantBusiness.pouch_weight)) {
                        txt_available_balance_value.setText(myApp.currencySymbol + "0.00");
                    } else {
                        txt_available_balance_value.setText(myApp.currencySymbol + CommonFunctions.formatTo2Digit(Float.parseFloat(merchantBusiness.pouch_weight)));
                    }
                    img_show_hide.setActivated(true);
                    img_show_hide.setImageResource(R.mipmap.ic_show_password);
                }
                dialog.dismiss();
            } else {
                etPin.setError("Pin does not match");
                etPin.requestFocus();
            }
        });

        img_close.setOnClickListener(view -> dialog.dismiss());

        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds the wallet-service request form, with Bank chosen by default, and stores the dialog
     * in the field so the success callback can close it.
     */
    private void showRequestWalletDialog() {
        dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_banking);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        ProgressBar progress_image = dialog.findViewById(R.id.progress_image);
        RadioGroup rdInterest = dialog.findViewById(R.id.rdInterest);
        RadioButton rdBank = dialog.findViewById(R.id.rdBank);
        RadioButton rdCard = dialog.findViewById(R.id.rdCard);
        RadioButton rdBoth = dialog.findViewById(R.id.rdBoth);
        rdBank.setChecked(true);
        EditText etName = dialog.findViewById(R.id.etName);
        EditText etEmail = dialog.findViewById(R.id.etEmail);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        EditText etPhone = dialog.findViewById(R.id.etPhone);

        ImageView img_close = dialog.findViewById(R.id.img_close);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);

        // Name, email and phone are required, and the email must pass Validators.isEmail; notes
        // are optional and sent even when empty.
        btnSubmit.setOnClickListener(view -> {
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
                HashMap<String, String> params = new HashMap<>();
                params.put("name", etName.getText().toString());
                params.put("email", etEmail.getText().toString());
                params.put("phone", etPhone.getText().toString());
                params.put("message", etNotes.getText().toString());
                params.put("business_id", merchantBusiness.id);

                // The interest value is the chosen radio button's label in lower case. When
                // neither Bank nor Card is checked, Both is assumed.
                if (rdBank.isChecked()) {
                    params.put("interest", rdBank.getText().toString().toLowerCase());
                } else if (rdCard.isChecked()) {
                    params.put("interest", rdCard.getText().toString().toLowerCase());
                } else {
                    params.put("interest", rdBoth.getText().toString().toLowerCase());
                }
                bankingRequestApiCall(params);

            }
        });

        img_close.setOnClickListener(view -> dialog.dismiss());
        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * POSTs the form as body parameters. On success it shows the server message, sets requestCount
     * to 1 and closes the request dialog; the dialog stays open on error so the user can retry.
     */
    private void bankingRequestApiCall(HashMap<String, String> params) {
        try {
            progressDialog.show();

            AndroidNetworking.post(ApiEndPoints.BANKING_REQUEST).addBodyParameter(params)
                    .build().getAsObject(CaxTonGetPinModel.class,
                    new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel beanList) {

                            try {
                                ToastUtils.makeLongToast(requireActivity(), beanList.message);
                                updateCount(1);
                                progressDialog.dismiss();
                                if (dialog != null) {
                                    dialog.dismiss();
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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * One dialog serves two flows. Bank transfer passes the cached beneficiary and pouch balance;
     * redeem passes a fresh model, the bank balance and a wallet picker. The fee watcher writes
     * amount and fee into the given model, and the submit listener reads them back.
     */
    private void showTransferDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel, String availablePouchBalance, boolean isFromRedeemCard) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trasfer);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        progressBeneficiary = dialog.findViewById(R.id.progress_image);
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        ImageView img_close = dialog.findViewById(R.id.img_close);
        RecyclerView rvWalletList = dialog.findViewById(R.id.rvWalletList);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        EditText etFees = dialog.findViewById(R.id.etFees);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        TextView txtFees = dialog.findViewById(R.id.txtFees);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtAvailableBalance = dialog.findViewById(R.id.txt_available_balance);
        TextView txtRemainningAmount = dialog.findViewById(R.id.txtRemainningAmount);
        txtAvailableBalance.setVisibility(View.VISIBLE);
        // A null or empty balance becomes "0.00", so the parse below and the label have a number
        // to work with.
        if (Validators.isNullOrEmpty(availablePouchBalance)) {
            availablePouchBalance = "0.00";
        }
        txtAvailableBalance.setText(myApp.currencySymbol + availablePouchBalance + " Available funds");
        // The money-format watcher is added before the fee watcher, so it gets each edit first;
        // the fee watcher removes commas before parsing.
        etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
        // The float is widened to double before becoming a BigDecimal, and this value is the
        // balance every remaining-amount and sufficiency check subtracts from.
        BigDecimal etAvailableAmountBigDecimal = BigDecimal.valueOf(Float.parseFloat(availablePouchBalance));

        if (!isFromRedeemCard) {
            btnSubmit.setText("Submit");
            txtTitle.setText("Transfer Bank");
        } else {
            btnSubmit.setText("Submit");
            txtTitle.setText("Redeem From Bank");
        }

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the amount hides the fee row and resets it to 0.00, but the model keeps
                // the amount and fee from the last non-empty input.
                if (s.length() == 0) {
                    txtFees.setVisibility(View.GONE);
                    etFees.setVisibility(View.GONE);
                    etFees.setText(myApp.currencySymbol + "0.00");

                } else {
                    txtFees.setVisibility(View.VISIBLE);
                    etFees.setVisibility(View.VISIBLE);
                    // A flat fee equals transfer_charge whatever the amount. With a 1.50 charge,
                    // an amount of 100 and a balance of 500, the total is 101.50 and the remaining
                    // balance shown is 398.50.
                    if (transfer_charge_type.equalsIgnoreCase("flat")) {
                        float gst = 0 + transfer_charge;
                        etFees.setText(myApp.currencySymbol + CommonFunctions.formatTo2Digit(gst));
                        BigDecimal transfer_chargeBigDecimal = BigDecimal.valueOf(transfer_charge);
                        // Commas are removed before parsing, so "1,250.00" becomes 1250.0.
                        BigDecimal etAmountBigDecimal = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        caxTonBeneficiaresModel.trasferChargeBig = transfer_chargeBigDecimal;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountBigDecimal;
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = transfer_chargeBigDecimal;

                        BigDecimal totalAmountBigDecimal = etAmountBigDecimal.add(transfer_chargeBigDecimal);
                        BigDecimal remainingBalanceBigDecimal = etAvailableAmountBigDecimal.subtract(totalAmountBigDecimal);
                        txtRemainningAmount.setText("Deposite to Currency Balance "
                                + myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(remainingBalanceBigDecimal));
                    } else if (transfer_charge_type.equalsIgnoreCase("percentage")) {
                        // The percentage fee is amount times rate divided by 100. At a 2 percent
                        // rate, 200 gives 4 and 20 gives 0.4.
                        BigDecimal transfer_chargeBigDecimal = BigDecimal.valueOf(transfer_charge);
                        BigDecimal minimum_transfer_chargeBigDecimal = BigDecimal.valueOf(minimum_transfer_charge);
                        BigDecimal etAmountBigDecimal = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        BigDecimal etFeesBigDecimal = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")))
                                .multiply(transfer_chargeBigDecimal)
                                .divide(BigDecimal.valueOf(100));

                        caxTonBeneficiaresModel.trasferChargeBig = transfer_chargeBigDecimal;
                        caxTonBeneficiaresModel.etAmountEnteredByUser = etAmountBigDecimal;
                        caxTonBeneficiaresModel.minimumTransferCharge = minimum_transfer_chargeBigDecimal;
                        // The percentage fee applies only when it exceeds the minimum transfer charge
                        if (etFeesBigDecimal.compareTo(minimum_transfer_chargeBigDecimal) > 0) {
                            etFeesBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            // setScale returns a new value, so the rounded result must be assigned
                            // back; 4.0 becomes 4.00 before it is shown and stored.
                            etFeesBigDecimal = etFeesBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            etFees.setText(myApp.currencySymbol + etFeesBigDecimal);
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = etFeesBigDecimal;
                            BigDecimal totalAmountBigDecimal = etAmountBigDecimal.add(etFeesBigDecimal);
                            BigDecimal remainingBalanceBigDecimal = etAvailableAmountBigDecimal.subtract(totalAmountBigDecimal);
                            txtRemainningAmount.setText("Deposite to Currency Balance "
                                    + myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(remainingBalanceBigDecimal));
                        } else {
                            // When the percentage fee does not exceed the minimum, the minimum is
                            // charged. With a 1.00 minimum, an amount of 20 at 2 percent is
                            // charged 1.00, not 0.40.
                            minimum_transfer_chargeBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            minimum_transfer_chargeBigDecimal = minimum_transfer_chargeBigDecimal.setScale(2, RoundingMode.HALF_UP);
                            etFees.setText(myApp.currencySymbol + minimum_transfer_chargeBigDecimal);
                            caxTonBeneficiaresModel.etFeesAmountBigDecimal = minimum_transfer_chargeBigDecimal;
                            BigDecimal totalAmountBigDecimal = etAmountBigDecimal.add(minimum_transfer_chargeBigDecimal);
                            BigDecimal remainingBalanceBigDecimal = etAvailableAmountBigDecimal.subtract(totalAmountBigDecimal);
                            txtRemainningAmount.setText("Deposite to Currency Balance "
                                    + myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(remainingBalanceBigDecimal));
                        }


                    } else {
                        // Any other fee type charges no fee.
                        caxTonBeneficiaresModel.etAmountEnteredByUser = BigDecimal.valueOf(Float.parseFloat(s.toString().replace(",", "")));
                        // With an unknown fee type, only amount and fee are stored; the fee row
                        // shows the empty default and the remaining-balance text is not updated.
                        caxTonBeneficiaresModel.etFeesAmountBigDecimal = BigDecimal.ZERO;
                    }


                }
            }
        });
        // The lambda below must change the chosen wallet id, but captured locals must be
        // effectively final, so the id lives in a mutable holder that the submit listener later
        // reads.
        AtomicReference<String> wallet_id = new AtomicReference<>("");
        // Only redeem mode shows the picker. Every row's balance and flag is cleared first so that
        // values from an earlier dialog do not show.
        if (isFromRedeemCard) {
            if (walletListModelsNotBank == null) {
                walletListModelsNotBank = new ArrayList<>();
            }
            for (int i = 0; i < walletListModelsNotBank.size(); i++) {
                walletListModelsNotBank.get(i).balance = "";
                walletListModelsNotBank.get(i).isShowPassword = false;
            }
            rvWalletList.setVisibility(View.VISIBLE);
            // Tapping a wallet clears selectedWalletBalance, stores its wallet_id in the holder,
            // clears isShowPassword on every other row and redraws. Unlike the load dialog, no
            // balance is fetched here.
            rvWalletList.setAdapter(new CaxTonSelectWalletListAdapter(false, walletListModelsNotBank, (position, baseModel) -> {
                if (walletListModelsNotBank != null && baseModel != null) {
                    selectedWalletBalance = "";
                    WalletListModel walletListModel = (WalletListModel) baseModel;
                    wallet_id.set(walletListModel.wallet_id);
                    for (int i = 0; i < walletListModelsNotBank.size(); i++) {
                        if (!Objects.equals(walletListModelsNotBank.get(i).id, walletListModel.id)) {
                            walletListModelsNotBank.get(i).isShowPassword = false;
                        }
                    }
                    rvWalletList.getAdapter().notifyDataSetChanged();
                }
            }));
        }
        // Prefills notes from the model. For the cached beneficiary this brings back the notes
        // confirmTransfer saved on the previous attempt.
        etNotes.setText(caxTonBeneficiaresModel.notes);
        img_close.setOnClickListener(view -> dialog.dismiss());
        // The submit listener gets the same views and state that confirmTransfer takes, including
        // the wallet holder, so validation can run when the button is tapped.
        btnSubmit.setOnClickListener(new CaxTonTransferClickListener(this, etAmount, isFromRedeemCard, etAvailableAmountBigDecimal, caxTonBeneficiaresModel, etFees, etNotes, dialog, wallet_id));

        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Checks the amount in order: empty, zero, then below 5 for bank transfers only. A bank
     * transfer goes on to the OTP summary when funds are enough; redeem needs a chosen wallet and
     * then posts directly.
     */
    void confirmTransfer(EditText etAmount, boolean isFromRedeemCard, BigDecimal etAvailableAmountBigDecimal, CaxTonBeneficiaresModel caxTonBeneficiaresModel, EditText etFees, EditText etNotes, Dialog dialog, AtomicReference<String> wallet_id, View view) {
            if (etAmount.getText().toString().isEmpty()) {
                etAmount.setError("Please enter amount");
                etAmount.requestFocus();
            } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) == 0) {
                etAmount.setError("Amount must be greater than 0");
                etAmount.requestFocus();
            } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) < 5 && !isFromRedeemCard) {
                etAmount.setError("Entered amount must be greater than " + myApp.currencySymbol + "5.00");
                etAmount.requestFocus();
            } else if (!isFromRedeemCard) {
                // The available balance must be strictly greater than amount plus fee. A balance
                // of 100 with amount 95 and fee 5 totals 100, is not greater, and is refused as
                // insufficient. These values come from the fee watcher.
                if (etAvailableAmountBigDecimal.compareTo(caxTonBeneficiaresModel.etFeesAmountBigDecimal.add(caxTonBeneficiaresModel.etAmountEnteredByUser)) > 0) {
                    // The raw amount, the fee text including the currency symbol, and the notes
                    // are saved on the model before the summary opens, so reopening the dialog
                    // later shows these notes.
                    caxTonBeneficiaresModel.amount = etAmount.getText().toString().replace(",", "");
                    caxTonBeneficiaresModel.transferCharger = etFees.getText().toString();
                    caxTonBeneficiaresModel.notes = etNotes.getText().toString();
                    dialog.dismiss();
                    showTransferSummaryDialog(caxTonBeneficiaresModel, etAvailableAmountBigDecimal);
                } else {
                    etAmount.setError("Insufficient funds");
                    etAmount.requestFocus();
                }
            } else {
                // In redeem mode an empty holder means no wallet was tapped. Otherwise the amount
                // and fee text, with commas removed, go to redeemFromCard along with this dialog
                // so it can be closed on success.
                if (Validators.isNullOrEmpty(wallet_id.get())) {
                    ToastUtils.makeToast(requireContext(), "Please select wallet");
                } else {
                    redeemFromCard(etAmount.getText().toString().replace(",", ""), etFees.getText().toString().replace(",", ""), wallet_id.get(), dialog);
                }


            }
    }

    /**
     * With isTransfer true, the dialog moves pouch money into a chosen wallet; with false, it
     * loads from a chosen wallet after fetching that wallet's balance. Both post through
     * walletTransferApiCall.
     */
    private void showWalletTransferDialog(boolean isTransfer) {
        Dialog dialog = new Dialog(requireContext());
        // The dialog is stored before it is shown, so walletTransferApiCall's success callback
        // closes this instance and not an earlier one.
        dialogWalletTransfer = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wallet_select_list);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        RecyclerView rvWalletList = dialog.findViewById(R.id.rvWalletList);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtNotes = dialog.findViewById(R.id.txtNotes);
        EditText etNotes = dialog.findViewById(R.id.etNotes);
        txtPrice = dialog.findViewById(R.id.txt_available_balance);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        etAmount.addTextChangedListener(new MoneyTextWatcher1(etAmount));
        MaterialButton btnSubmit = dialog.findViewById(R.id.btnSubmit);
        ImageView img_close = dialog.findViewById(R.id.img_close);

        img_close.setOnClickListener(view -> dialog.dismiss());
        AtomicReference<String> wallet_id = new AtomicReference<>("");
        txtNotes.setVisibility(View.VISIBLE);
        etNotes.setVisibility(View.VISIBLE);
        // Only load mode changes the title; transfer mode keeps the layout's default title.
        if (!isTransfer) {
            txtTitle.setText(getString(R.string.redeem_from_card));
        }
        // Replaces a null list with an empty one so the adapter and loops below do not fail when
        // no wallet data has arrived.
        if (walletListModels == null) {
            walletListModels = new ArrayList<>();
        }
        // Every row is cleared of old balance text and reveal flags, so a balance fetched in an
        // earlier dialog is not shown as current.
        for (int i = 0; i < walletListModels.size(); i++) {
            walletListModels.get(i).balance = "";
            walletListModels.get(i).isShowPassword = false;
        }
        // The adapter gets !isTransfer as its flag, so its rows may differ between the two modes.
        CaxTonSelectWalletListAdapter caxTonSelectWalletListAdapter = new CaxTonSelectWalletListAdapter(!isTransfer, walletListModels, (position, baseModel) -> {
            if (walletListModels != null && baseModel != null) {
                selectedWalletBalance = "";
                WalletListModel walletListModel = (WalletListModel) baseModel;
                wallet_id.set(walletListModel.wallet_id);
                for (int i = 0; i < walletListModels.size(); i++) {
                    if (!Objects.equals(walletListModels.get(i).id, walletListModel.id)) {
                        walletListModels.get(i).isShowPassword = false;
                    }
                }
                rvWalletList.getAdapter().notifyDataSetChanged();
                // Only load mode fetches the tapped wallet's balance; getWalletBalance then fills
                // selectedWalletBalance and redraws the row.
                if (!isTransfer) {
                    getWalletBalance(walletListModel.id, rvWalletList, walletListModel.id);
                }
            }
        });
        // Validation order: a wallet must be chosen, the amount non-empty, non-zero and at least
        // 10, and then within the pouch balance for transfers or within the fetched wallet balance
        // for loads.
        btnSubmit.setOnClickListener(view -> {
            if (Validators.isNullOrEmpty(wallet_id.get())) {
                ToastUtils.makeToast(requireContext(), "Please select wallet");
            } else if (etAmount.getText().toString().isEmpty()) {
                etAmount.setError("Please enter amount");
                etAmount.requestFocus();
            } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) == 0) {
                etAmount.setError("Amount must be greater than 0");
                etAmount.requestFocus();
            } else if (Float.parseFloat(etAmount.getText().toString().replace(",", "")) < 10) {
                etAmount.setError("Entered amount must be greater than " + myApp.currencySymbol + "10.00");
                etAmount.requestFocus();
            } else if (isTransfer && !Validators.isNullOrEmpty(merchantBusiness.pouch_weight) && Float.parseFloat(merchantBusiness.pouch_weight) < Float.parseFloat(etAmount.getText().toString().replace(",", ""))) {
                etAmount.setError("Insufficient funds");
                etAmount.requestFocus();
            } else if (!isTransfer && !Validators.isNullOrEmpty(selectedWalletBalance) && Float.parseFloat(selectedWalletBalance) < Float.parseFloat(etAmount.getText().toString().replace(",", ""))) {
                etAmount.setError("Insufficient funds");
                etAmount.requestFocus();
            } else {
                CommonFunctions.hideKeyboard(requireActivity(), etAmount);
                walletTransferApiCall(etNotes.getText().toString(), wallet_id.get(),
                        etAmount.getText().toString().replace(",", ""), isTransfer);
            }
        });

        rvWalletList.setAdapter(caxTonSelectWalletListAdapter);

        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * GETs the finance user's bank balance and opens the transfer dialog in redeem mode with that
     * balance and a new, empty beneficiary model.
     */
    private void getBankBalance(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url = ApiEndPoints.GET_BANK_BALANCE + userBankId + "/balance";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url).build().getAsObject(WalletListModel.class,
                    new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel beanList) {

                            try {
                                progressDialog.dismiss();
                                String pouch_available_balance;
                                // A missing balance shows as 0.00; otherwise it is formatted to
                                // two digits before it becomes the dialog's available balance.
                                if (Validators.isNullOrEmpty(beanList.balance)) {
                                    pouch_available_balance = "0.00";
                                } else {
                                    pouch_available_balance = CommonFunctions.formatTo2Digit(Float.parseFloat(beanList.balance)) + "";
                                }
                                showTransferDialog(new CaxTonBeneficiaresModel(), pouch_available_balance, true);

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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * POSTs a wallet movement. Transfers go to POUCH_WALLET_TRANSFER with debit_amount, and loads
     * go to POUCH_WALLET_LOAD with credit_amount; both carry the business id, wallet id, device id
     * and remark.
     */
    private void walletTransferApiCall(String notes, String wallet_id, String amount, boolean isTransfer) {
        try {
            progressDialog.show();
            String url;
            if (isTransfer) {
                url = ApiEndPoints.POUCH_WALLET_TRANSFER;
            } else {
                url = ApiEndPoints.POUCH_WALLET_LOAD;
            }
            HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("business_id", merchantBusiness.id);
            jsonObject.put("wallet_id", wallet_id);
            if (isTransfer) {
                jsonObject.put("debit_amount", amount);
            } else {
                jsonObject.put("credit_amount", amount);
            }
            // The device id from preferences and the fixed type "Android" go with every transfer
            // and load request.
            jsonObject.put("device_id", myApp.getMyPreferences().getAndroidDeviceId());
            jsonObject.put("device_type", "Android");

            jsonObject.put("remark", notes);
            Log.e("jsonObject", "jsonObject " + jsonObject + " url " + url);

            AndroidNetworking.post(url)
                    .addBodyParameter(jsonObject)
                    .build()
                    .getAsObject(WalletListModel.class,
                            new ParsedRequestListener<WalletListModel>() {
                                @Override
                                public void onResponse(WalletListModel beanList) {
                                    try {
                                        progressDialog.dismiss();
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        // On success the wallet dialog closes, the main balance is
                                        // masked again because it is now out of date, and
                                        // transactions and the business record are re-fetched.
                                        if (dialogWalletTransfer != null) {
                                            dialogWalletTransfer.dismiss();
                                        }
                                        img_show_hide.setActivated(false);
                                        img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                                        txt_available_balance_value.setText(getString(R.string.xxxxx));
                                        fetchWalletTransactionList();
                                        fetchBusinesses();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        progressDialog.dismiss();
                                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                            myApp.getMyPreferences().logoutMerchant();
                                            myApp.getMyPreferences().logout();
                                            ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                        } else if (anError.getErrorCode() > 200) {
                                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                            Log.e("onError", "onError " + anError.getMessage());
                                            ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                        } else {
                                            ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Shows the transfer summary. The user must tick the payment-instruction box before an OTP is
     * sent; the OTP is then entered and verified, which posts the bank transfer. The layout starts
     * on the summary section and sendOtpApi switches it to the OTP section.
     */
    @SuppressLint("SetTextI18n")
    private void showTransferSummaryDialog(CaxTonBeneficiaresModel caxTonBeneficiaresModel, BigDecimal etAvailableAmountBigDecimal) {
        dialogTransfer = new Dialog(requireContext());
        dialogTransfer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTransfer.setContentView(R.layout.dialog_trasfer_summary);
        dialogTransfer.setCanceledOnTouchOutside(false);
        Window window = dialogTransfer.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        progressBeneficiary = dialogTransfer.findViewById(R.id.progress_image);
        ConstraintLayout constAmountToPay = dialogTransfer.findViewById(R.id.constAmountToPay);
        TextView txtVerificationMobile = dialogTransfer.findViewById(R.id.txtVerificationMobile);
        // Mask the middle of the phone number the OTP is sent to
        if (finance_user_phone_number.length() > 5) {
            // Keeps the first three and last three digits with four stars between them, so
            // "0123456789" shows as "012****789" in the highlighted font. Numbers of five
            // characters or fewer leave the text unchanged.
            String phone_tobe_verified = " <font color='#3F51B5'>" + finance_user_phone_number.substring(0, 3) + "****" +
                    finance_user_phone_number.substring(finance_user_phone_number.length() - 3, finance_user_phone_number.length()) + "</font>";
            txtVerificationMobile.setText(Html.fromHtml("OTP is sent to the " + phone_tobe_verified));
        }
        // Stored in fields because sendOtpApi, a separate async callback, needs them to switch
        // from the summary section to the OTP section.
        llAfterOtpSend = dialogTransfer.findViewById(R.id.llAfterOtpSend);
        llAfterOtpSend1 = dialogTransfer.findViewById(R.id.llAfterOtpSend1);
        constSummary = dialogTransfer.findViewById(R.id.constSummary);
        Button btnVerify = dialogTransfer.findViewById(R.id.btnVerify);
        EditText etOtp = dialogTransfer.findViewById(R.id.etOtp);
        tvResendOtp = dialogTransfer.findViewById(R.id.tvResendOtp);
        Button btnCancel = dialogTransfer.findViewById(R.id.btnCancel);
        ImageView img_close = dialogTransfer.findViewById(R.id.img_close);
        TextView txt_fees_value = dialogTransfer.findViewById(R.id.txt_fees_value);
        TextView txtNamevalue = dialogTransfer.findViewById(R.id.txtNamevalue);
        TextView txtBankValue = dialogTransfer.findViewById(R.id.txtBankValue);
        TextView txtNotesValue = dialogTransfer.findViewById(R.id.txtNotesValue);
        CheckBox cbPaymentInst = dialogTransfer.findViewById(R.id.cxPaymentInst);
        TextView txtAvaialbleBalance = dialogTransfer.findViewById(R.id.txtAvaialbleBalanceValue);
        TextView txtDepositeCurrenyBalance = dialogTransfer.findViewById(R.id.txtDepositeCurrenyBalanceValue);
        TextView txtAmount = dialogTransfer.findViewById(R.id.txtAmount);
        TextView txtAmountListValue = dialogTransfer.findViewById(R.id.txtAmountToPayListValue);
        EditText otp = etOtp;


        // The headline total is amount plus fee, and the list row shows the amount alone. With
        // amount 100 and fee 1.50, these are 101.50 and 100.00.
        txtAmount.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal)));
        txt_fees_value.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal));
        txtAmountListValue.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser));
        // The checkbox label joins two string resources around the transfer_charge_back amount,
        // formatted to two digits.
        cbPaymentInst.setText(getString(R.string.payment_inst1) + " " + myApp.currencySymbol + CommonFunctions.formatTo2Digit(transfer_charge_back) + " " + getString(R.string.payment_inst3));
        txtNamevalue.setText(caxTonBeneficiaresModel.account_name);
        txtBankValue.setText(caxTonBeneficiaresModel.bank_name);
        txtNotesValue.setText(caxTonBeneficiaresModel.notes);

        // The balance after the transfer is the available balance minus amount plus fee; with 500
        // available and 101.50 total, it shows 398.50.
        txtDepositeCurrenyBalance.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(etAvailableAmountBigDecimal.subtract(caxTonBeneficiaresModel.etAmountEnteredByUser.add(caxTonBeneficiaresModel.etFeesAmountBigDecimal))));
        txtAvaialbleBalance.setText(myApp.currencySymbol + CommonFunctions.formatTo2DigitBigDecimal(etAvailableAmountBigDecimal));
        img_close.setOnClickListener(view -> dialogTransfer.dismiss());
        btnCancel.setOnClickListener(view -> dialogTransfer.dismiss());
        // Tapping the pay area sends the OTP only when the checkbox is ticked, and the same call
        // is reused for resends.
        constAmountToPay.setOnClickListener(view -> {
            if (!cbPaymentInst.isChecked()) {
                ToastUtils.makeLongToast(requireContext(), "Please select terms and condition");
            } else {
                sendOtpApi();
            }
        });
        // Before the transfer is posted, the OTP, the amount and the fee are written onto the
        // model as two-decimal strings. These overwrite the raw amount confirmTransfer stored
        // earlier.
        btnVerify.setOnClickListener(view -> {
            if (otp.getText().toString().isEmpty()) {
                otp.setError("Please enter otp");
                otp.requestFocus();
            } else {
                CommonFunctions.hideKeyboard(requireActivity(), btnVerify);
                caxTonBeneficiaresModel.otp = otp.getText().toString();
                caxTonBeneficiaresModel.amount = CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etAmountEnteredByUser) + "";
                caxTonBeneficiaresModel.fee = CommonFunctions.formatTo2DigitBigDecimal(caxTonBeneficiaresModel.etFeesAmountBigDecimal) + "";
                showTransferApiCall(caxTonBeneficiaresModel);
            }
        });

        // Cancelling the timer when the dialog closes stops later ticks from updating a resend
        // label that is no longer on screen.
        dialogTransfer.setOnDismissListener(dialog -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        });

        tvResendOtp.setOnClickListener(view -> sendOtpApi());

        window.setGravity(Gravity.CENTER);
        // Unlike the other dialogs, this one is MATCH_PARENT in height as well as width.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTransfer.show();
    }

    /**
     * POSTs the bank transfer with amount, fee, description and OTP. On success it closes the
     * summary, masks the balance and refreshes transactions and the business record.
     */
    private void showTransferApiCall(CaxTonBeneficiaresModel caxTonBeneficiaresModel) {
        try {
            progressDialog.show();
            String url;
            url = ApiEndPoints.POUCH_BANK_TRANSFER;

            HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("business_id", merchantBusiness.id);
            jsonObject.put("debit_amount", caxTonBeneficiaresModel.amount);
            jsonObject.put("fee", caxTonBeneficiaresModel.fee);
            jsonObject.put("description", caxTonBeneficiaresModel.notes);
            jsonObject.put("otp", caxTonBeneficiaresModel.otp);
            jsonObject.put("device_id", myApp.getMyPreferences().getAndroidDeviceId());
            jsonObject.put("device_type", "Android");
            // Only the parameter names are logged, not their values.
            Log.e("jsonObject", "jsonObject " + jsonObject.keySet());

            AndroidNetworking.post(url)
                    .addBodyParameter(jsonObject)
                    .build()
                    .getAsObject(WalletListModel.class,
                            new ParsedRequestListener<WalletListModel>() {
                                @Override
                                public void onResponse(WalletListModel beanList) {
                                    try {
                                        progressDialog.dismiss();
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        if (dialogTransfer != null) {
                                            dialogTransfer.dismiss();
                                        }
                                        img_show_hide.setActivated(false);
                                        img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                                        txt_available_balance_value.setText(getString(R.string.xxxxx));
                                        fetchWalletTransactionList();
                                        fetchBusinesses();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        progressDialog.dismiss();
                                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                            myApp.getMyPreferences().logoutMerchant();
                                            myApp.getMyPreferences().logout();
                                            ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                        } else if (anError.getErrorCode() > 200) {
                                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                            Log.e("onError", "onError " + anError.getMessage());
                                            ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                        } else {
                                            ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * POSTs a load from the bank into the chosen wallet as credit_amount with is_admin 0. On
     * success it closes the dialog passed in and refreshes like the other transfers.
     */
    private void redeemFromCard(String amount, String fees, String wallet_id, Dialog dialogTransfer) {
        try {
            progressDialog.show();
            String url = ApiEndPoints.POUCH_BANK_LOAD;

            HashMap<String, String> jsonObject = new HashMap<>();
            jsonObject.put("business_id", merchantBusiness.id);
            jsonObject.put("credit_amount", amount);

            jsonObject.put("is_admin", "0");
            jsonObject.put("wallet_id", wallet_id);
            // The fee arrives as the fee view's text; a £ sign is removed from it before it is
            // sent.
            jsonObject.put("fee", "" + fees.replace("£", ""));
            Log.e("jsonObject", "jsonObject " + jsonObject + " url " + url);

            AndroidNetworking.post(url)
                    .addBodyParameter(jsonObject)
                    .build()
                    .getAsObject(WalletListModel.class,
                            new ParsedRequestListener<WalletListModel>() {
                                @Override
                                public void onResponse(WalletListModel beanList) {
                                    try {
                                        progressDialog.dismiss();
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        if (dialogTransfer != null) {
                                            dialogTransfer.dismiss();
                                        }
                                        img_show_hide.setActivated(false);
                                        img_show_hide.setImageResource(R.mipmap.ic_hide_password);
                                        txt_available_balance_value.setText(getString(R.string.xxxxx));
                                        fetchWalletTransactionList();
                                        fetchBusinesses();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        if (null != progressBeneficiary) {
                                            progressBeneficiary.setVisibility(View.GONE);
                                        }
                                        progressDialog.dismiss();
                                        if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                            myApp.getMyPreferences().logoutMerchant();
                                            myApp.getMyPreferences().logout();
                                            ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                        } else if (anError.getErrorCode() > 200) {
                                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                            Log.e("onError", "onError " + anError.getMessage());
                                            ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                        } else {
                                            ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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

    // Countdown before the OTP can be requested again
    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
        // With 29000 ms left, seconds are 29 and minutes 0, so the label reads "Resend otp in
        // 00:29". The button stays disabled while ticks continue.
        public void onTick(long millisUntilFinished) {
            int seconds = (int) (millisUntilFinished / 1000) % 60;
            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
            // tvResendOtp is null until a summary dialog has been shown, so ticks before that
            // change nothing.
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(false);
                tvResendOtp.setText("Resend otp in " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
        }

        // After the 30 seconds the resend link is enabled again and its plain label returns.
        public void onFinish() {
            if (tvResendOtp != null) {
                tvResendOtp.setEnabled(true);
                tvResendOtp.setText("Resend Otp");
            }
        }
    };

    /**
     * Assigned from the summary dialog in showTransferSummaryDialog; sendOtpApi toggles their
     * visibility.
     */
    private LinearLayout llAfterOtpSend, llAfterOtpSend1;
    public TextView tvResendOtp;

    /**
     * GETs the send-otp URL for the finance user. On success it shows the server message, restarts
     * the shared 30-second countdown and swaps the summary section for the OTP input section.
     */
    private void sendOtpApi() {
        try {

            progressDialog.show();
            String url;
            url = ApiEndPoints.send_otp + merchantBusiness.finance_user_id + "/send-otp";
            Log.e("wallet_id", "wallet_id " + url);
            AndroidNetworking.get(url).build().getAsObject(WalletListModel.class,
                    new ParsedRequestListener<WalletListModel>() {
                        @Override
                        public void onResponse(WalletListModel beanList) {

                            try {
                                ToastUtils.makeLongToast(requireContext(), beanList.message);
                                // The same timer instance is reused for every send, and start()
                                // begins the 30 seconds again.
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }
                                // Only llAfterOtpSend is null-checked; the other two views are
                                // assigned from the same dialog at the same moment.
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
                                    ToastUtils.makeLongToast(requireContext(), "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
     * Re-fetches the business record after a transfer and replaces merchantBusiness in memory and
     * in preferences, so later checks on pouch_weight and the PIN reveal use the new balance.
     * Nothing on screen changes.
     */
    private void fetchBusinesses() {
        try {
            AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES + merchantBusiness.id)
                    .build()
                    .getAsObject(
                            MerchantBusinesses.class,
                            new ParsedRequestListener<MerchantBusinesses>() {
                                @Override
                                public void onResponse(MerchantBusinesses merchantBusiness1) {
                                    try {
                                        merchantBusiness = merchantBusiness1;
                                        myApp.getMyPreferences().saveMerchantBusinesses(merchantBusiness1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed refresh only dismisses the progress dialog; the old
                                // merchantBusiness stays in use.
                                @Override
                                public void onError(ANError anError) {
                                    try {
                                        progressDialog.dismiss();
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
     * GETs every wallet, unpaginated with bank="bank", stores the list for the redeem picker and
     * publishes it through CaxTonCardAndBank.walletListModels.
     */
    private void fetchWalletList() {
        try {
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", merchantBusiness.id);
            params.put("nopaginate", String.valueOf(1));
            params.put("bank", "bank");
            AndroidNetworking.get(ApiEndPoints.WALLET_LIST)
                    .addQueryParameter(params).build().getAsObjectList(WalletListModel.class,
                    new ParsedRequestListener<ArrayList<WalletListModel>>() {
                        @Override
                        public void onResponse(ArrayList<WalletListModel> beanList) {

                            try {
                                progressDialog.dismiss();
                                Log.e("onResponse", "Walletlist response is " + beanList);
                                // The raw response becomes walletListModelsNotBank directly, so
                                // showTransferDialog's redeem picker shows these entries and
                                // clears their balance and flags.
                                walletListModelsNotBank = beanList;
                                CaxTonCardAndBank.walletListModels.setValue(beanList);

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
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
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
