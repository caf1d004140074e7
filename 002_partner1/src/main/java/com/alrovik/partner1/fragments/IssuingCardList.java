/*
 * Lists the business's issuing cards and runs a dialog for each one. fetchCardList loads the cards
 * into the adapter, and a tap on a row opens showManageCardDialog. That dialog fetches the balance
 * and toggles the block state. From it the PIN page opens in a browser, the transactions screen
 * opens with the card as JSON, and a spending-limit dialog opens. Request failures go through
 * showError, which also closes the shared progressDialog. Block and limit responses are written
 * back into the same card object, so the list and any reopened dialog show the new state.
 */
package com.alrovik.partner1.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.IssuingCardTransactionListActivity;
import com.alrovik.partner1.activities.IssuingTopUpTransactionActivity;
import com.alrovik.partner1.adapters.IssuingCardListAdapter;
import com.alrovik.partner1.adapters.IssuingSpendingLimitAdapter;
import com.alrovik.partner1.adapters.SpendingArrayAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonSpendingModel;
import com.alrovik.partner1.models.IssuingCardListModel;
import com.alrovik.partner1.models.IssuingSpendingLimitModel;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "Card" tab: the business's issuing cards. Tapping a card opens its options: balance,
 * block/unblock, PIN, spending limits, transactions; the top-ups of all cards are one tap away.
 */
public class IssuingCardList extends BaseFragment {

    private IssuingCardListAdapter issuingCardListAdapter;
    private RecyclerView rv_card_list;
    private TextView txt_no_card;
    /**
     * Holds the most recently opened manage dialog; each tap on a card replaces it.
     */
    private Dialog dialog;

    public static IssuingCardList newInstance() {
        IssuingCardList fragment = new IssuingCardList();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cax_ton_card, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        rv_card_list = view.findViewById(R.id.rv_card_list);
        txt_no_card = view.findViewById(R.id.txt_no_card);
        view.findViewById(R.id.card_top_transaction).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), IssuingTopUpTransactionActivity.class)));
        // The row callback casts the clicked item to IssuingCardListModel, so the adapter must
        // only hold cards.
        issuingCardListAdapter = new IssuingCardListAdapter(true, new ArrayList<>(),
                (position, item) -> showManageCardDialog((IssuingCardListModel) item), null, null, null, null);
        rv_card_list.setAdapter(issuingCardListAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is requested again every time the view is created.
        fetchCardList();
    }

    private void fetchCardList() {
        // Dismissed either in onResponse or through showError on failure.
        progressDialog.show();
        AndroidNetworking.get(ApiEndPoints.ISSUING_CARDS_LIST)
                .addQueryParameter("business_id", merchantBusiness.id)
                .addQueryParameter("nopaginate", "1")
                .build().getAsObjectList(IssuingCardListModel.class, new ParsedRequestListener<ArrayList<IssuingCardListModel>>() {
                    @Override
                    public void onResponse(ArrayList<IssuingCardListModel> response) {
                        progressDialog.dismiss();
                        // An empty response swaps the list for the "no card" text, and a non-empty
                        // one does the opposite.
                        txt_no_card.setVisibility(response.isEmpty() ? View.VISIBLE : View.GONE);
                        rv_card_list.setVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
                        issuingCardListAdapter.notifyList(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed load shows the same empty state as an empty list.
                        txt_no_card.setVisibility(View.VISIBLE);
                        rv_card_list.setVisibility(View.GONE);
                        showError(anError);
                    }
                });
    }

    private void showManageCardDialog(IssuingCardListModel card) {
        dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_manage_card);
        TextView tvCardName = dialog.findViewById(R.id.tvCardName);
        TextView tvCardNumber = dialog.findViewById(R.id.tvCardNumber);
        TextView txtBalance = dialog.findViewById(R.id.txt_available_balance_value);
        TextView txtFreezeCard = dialog.findViewById(R.id.txtFreezeCard);
        tvCardName.setText(card.issuingCardHolderModel.name);
        // Only the card_number field is shown after a fixed "XXXX-" prefix.
        tvCardNumber.setText("XXXX-" + card.card_number);
        // Only a card_state of "active" (any case) is labelled as blockable; every other state
        // offers Unblock.
        txtFreezeCard.setText("active".equalsIgnoreCase(card.card_state) ? "Block card" : "Unblock card");
        txtFreezeCard.setOnClickListener(v -> blockCard(card, txtFreezeCard));
        // The transactions screen gets the whole card serialized with Gson under "issuing_obj" and
        // has to parse it back.
        dialog.findViewById(R.id.txtViewAll).setOnClickListener(v -> startActivity(
                new Intent(requireContext(), IssuingCardTransactionListActivity.class).putExtra("issuing_obj", new Gson().toJson(card))));
        // The PIN is shown by a page at ISSUING_PIN, opened in an external app with the card_id as
        // a query parameter.
        dialog.findViewById(R.id.txtSpendingLimit).setOnClickListener(v -> showSpendingLimitDialog(card));
        dialog.findViewById(R.id.txtViewPin).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(ApiEndPoints.ISSUING_PIN + "?card_id=" + card.card_id))));
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
        // The dialog is shown before the balance request, so the balance text fills in once the
        // response arrives.
        showDialog(dialog);
        fetchBalance(card, txtBalance);
    }

    private void fetchBalance(IssuingCardListModel card, TextView txtBalance) {
        AndroidNetworking.get(ApiEndPoints.BUSINESS_CARD_BALANCE + card.id + "/balance")
                .build().getAsObject(WalletListModel.class, new ParsedRequestListener<WalletListModel>() {
                    @Override
                    public void onResponse(WalletListModel response) {
                        // issuing_balance is divided by 100 before formatting, e.g. "12345"
                        // becomes 123.45 behind the currency symbol. No progress dialog is shown
                        // for this request.
                        txtBalance.setText(myApp.currencySymbol + MyApp.df.format(Float.parseFloat(response.issuing_balance) / 100));
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(anError);
                    }
                });
    }

    private void blockCard(IssuingCardListModel card, TextView txtFreezeCard) {
        progressDialog.show();
        // The current state picks the call: an active card goes to the block endpoint, and any
        // other state goes to unblock. Both are GET requests.
        boolean active = "active".equalsIgnoreCase(card.card_state);
        String url = active ? ApiEndPoints.CARD_BLOCK + card.id + "/block" : ApiEndPoints.CARD_UNBLOCK + card.id + "/unblock";
        AndroidNetworking.get(url).build().getAsObject(IssuingCardListModel.class, new ParsedRequestListener<IssuingCardListModel>() {
            @Override
            public void onResponse(IssuingCardListModel response) {
                progressDialog.dismiss();
                // Writing the new state into the shared card object keeps the open dialog, the
                // list row and any reopened dialog in step.
                card.card_state = response.card_state;
                txtFreezeCard.setText("active".equalsIgnoreCase(card.card_state) ? "Block card" : "Unblock card");
                issuingCardListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                showError(anError);
            }
        });
    }

    private void showSpendingLimitDialog(IssuingCardListModel card) {
        Dialog limitDialog = new Dialog(requireContext());
        limitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        limitDialog.setContentView(R.layout.dialog_spending_limit);
        RecyclerView rvLimit = limitDialog.findViewById(R.id.rvLimit);
        Spinner spinnerInterval = limitDialog.findViewById(R.id.spinnerReason);
        EditText etAmount = limitDialog.findViewById(R.id.etAmount);
        MaterialButton btnSubmit = limitDialog.findViewById(R.id.btnSubmit);
        ArrayList<CaxTonSpendingModel> intervals = new ArrayList<>();
        // These five ids are the values sent as "interval"; CommonFunctions supplies the label
        // shown for each.
        for (String interval : new String[]{"daily", "weekly", "monthly", "yearly", "all_time"}) {
            intervals.add(new CaxTonSpendingModel(interval, CommonFunctions.getSpendingLimitText(interval)));
        }
        SpendingArrayAdapter spendingArrayAdapter = new SpendingArrayAdapter(requireContext(), intervals);
        spendingArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerInterval.setAdapter(spendingArrayAdapter);
        // The adapter is given the card's own limit list, not a copy.
        ArrayList<IssuingSpendingLimitModel> limits = card.spendingLimitResponseModel.issuingSpendingLimitModels;
        // Tapping an existing limit loads it into the form: the spinner moves to the matching
        // interval id and the amount is shown divided by 100, e.g. "5000" becomes 50.
        IssuingSpendingLimitAdapter limitAdapter = new IssuingSpendingLimitAdapter(limits, (position, item) -> {
            IssuingSpendingLimitModel limit = (IssuingSpendingLimitModel) item;
            for (int i = 0; i < intervals.size(); i++) {
                if (intervals.get(i).id.equals(limit.interval)) spinnerInterval.setSelection(i);
            }
            etAmount.setText(MyApp.df.format(Float.parseFloat(limit.amount) / 100));
        });
        rvLimit.setAdapter(limitAdapter);
        btnSubmit.setOnClickListener(v -> {
            // An empty amount is stopped here, before parsing.
            if (etAmount.getText().toString().isEmpty()) {
                etAmount.setError("Please enter amount");
                etAmount.requestFocus();
                return;
            }
            float amount;
            try {
                // Commas are stripped before parsing, so "1,250.50" reads as 1250.5. Text that
                // still does not parse is rejected below.
                amount = Float.parseFloat(etAmount.getText().toString().replace(",", ""));
            } catch (NumberFormatException e) {
                etAmount.setError("Please enter a valid amount");
                etAmount.requestFocus();
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("interval", intervals.get(spinnerInterval.getSelectedItemPosition()).id);
            // Amounts are sent in hundredths and rounded, so 1250.5 becomes "125050" and 19.99
            // becomes "1999" despite float error.
            params.put("amount", String.valueOf(Math.round(amount * 100)));
            progressDialog.show();
            // Posted as form fields to the card's spending-limits path under the card list URL.
            AndroidNetworking.post(ApiEndPoints.ISSUING_CARDS_LIST + "/" + card.id + "/spending-limits").addBodyParameter(params)
                    .build().getAsObject(IssuingCardListModel.class, new ParsedRequestListener<IssuingCardListModel>() {
                        @Override
                        public void onResponse(IssuingCardListModel response) {
                            progressDialog.dismiss();
                            // The card's limit model is replaced, and the adapter is pointed at
                            // the new list; the dialog stays open for further edits.
                            card.spendingLimitResponseModel = response.spendingLimitResponseModel;
                            limitAdapter.notifyList(card.spendingLimitResponseModel.issuingSpendingLimitModels);
                        }

                        @Override
                        public void onError(ANError anError) {
                            showError(anError);
                        }
                    });
        });
        // Closing this dialog leaves the manage dialog beneath it open.
        limitDialog.findViewById(R.id.img_close).setOnClickListener(v -> limitDialog.dismiss());
        showDialog(limitDialog);
    }

    /**
     * Shared by both dialogs. It sets full width, wrap-content height and the animation style,
     * then clears the window background so the layout's own background shows, all before show.
     */
    private void showDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void showError(ANError anError) {
        try {
            progressDialog.dismiss();
            // A 401 or 403 clears both the merchant and the general login from preferences and
            // shows a toast. No screen change happens here.
            if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                myApp.getMyPreferences().logoutMerchant();
                myApp.getMyPreferences().logout();
                ToastUtils.makeLongToast(requireActivity(), "Session expired");
            } else if (anError.getErrorCode() > 200) {
                // Other codes above 200 are read as an ApiError body, and its message is shown.
                ApiError apiError = anError.getErrorAsObject(ApiError.class);
                Log.e("onError", "onError " + anError.getMessage());
                ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
            } else {
                // Codes of 200 or below get a generic message.
                ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
            }
        } catch (Exception e) {
            // Any exception raised while reporting, e.g. from requireActivity on a detached
            // fragment, is only printed.
            e.printStackTrace();
        }
    }
}
