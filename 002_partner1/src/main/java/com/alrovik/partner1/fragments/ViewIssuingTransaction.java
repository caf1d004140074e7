/*
 * Bottom sheet that shows one card authorization (transaction ID, card number, status, merchant
 * and time) and can open a dispute screen. getInstance puts the JSON-encoded model, the card
 * number and the card ID in the arguments. manageIntents decodes them from intentExtrasData under
 * the same keys. onViewCreated then fills the views through initView, setData and setListener, in
 * that order. The dispute card is shown only when the authorization has a linked transaction.
 */
package com.alrovik.partner1.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.DisputeIssuing;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.IssuingAuthorizationModel;
import com.alrovik.partner1.utils.ToastUtils;

public class ViewIssuingTransaction extends BaseBottomSheet {
    private ImageView imgClose;
    private CardView cardDispute;
    private DialogDismissListener dialogDismissListener;
    private IssuingAuthorizationModel issuingAuthorizationModel;
    TextView txtTransactionIdValue, txtLast4Value,txtDateValue,txtStatusValue,txtDescriptionValue;
    String card_number;
    String cardId;


    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_transaction, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        cardDispute = view.findViewById(R.id.cardDispute);
        imgClose = view.findViewById(R.id.img_close);
        txtTransactionIdValue = view.findViewById(R.id.txtTransactionIdValue);
        txtLast4Value = view.findViewById(R.id.txtLast4Value);
        txtDateValue = view.findViewById(R.id.txtDateValue);
        txtStatusValue = view.findViewById(R.id.txtStatusValue);
        txtDescriptionValue = view.findViewById(R.id.txtDescriptionValue);
        setData();
    }

    private void setData() {
        // Prefers the linked transaction's ID; authorizations without one show their own txn_id.
        if (issuingAuthorizationModel.transaction!=null)
        {
            txtTransactionIdValue.setText(issuingAuthorizationModel.transaction.txn_id);
        }
        else {
            txtTransactionIdValue.setText(issuingAuthorizationModel.txn_id);
        }
        // A copy icon on the right marks the ID as tappable to copy.
        txtTransactionIdValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_content_copy_24, 0);

        txtTransactionIdValue.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text currently displayed, which is whichever ID was chosen above.
            ClipData clip = ClipData.newPlainText("label",  txtTransactionIdValue.getText());
            clipboard.setPrimaryClip(clip);
            ToastUtils.makeToast(requireContext(), "Text copied to clipboard");
        });
        txtLast4Value.setText(card_number);
        txtStatusValue.setText(issuingAuthorizationModel.status);
        txtDescriptionValue.setText(issuingAuthorizationModel.merchant_name);
        // created is in seconds; appending three zeros multiplies it by 1000 to give milliseconds,
        // e.g. 1200 becomes 1200000. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String inputDateString = issuingAuthorizationModel.created + "000";
        long inputMilis = Long.parseLong(inputDateString);
        String outputFormat = "dd MMM, hh:mm a";
        String formattedDate = CommonFunctions.formatMiliToDesireFormat(inputMilis, outputFormat);
        txtDateValue.setText(formattedDate);
        setListener();
    }

    private void setListener() {
        imgClose.setOnClickListener(view -> dismiss());
        // Disputes need a linked transaction, so the card is hidden without one; the click
        // listener is still set below, but a GONE view cannot be tapped.
        if (issuingAuthorizationModel.transaction==null)
        {
            cardDispute.setVisibility(View.GONE);
        }

        cardDispute.setOnClickListener(view -> {
            // The sheet closes first, then DisputeIssuing gets the same three extras, with the
            // model serialised back to JSON.
            dismiss();
            Intent intent = new Intent(requireActivity(), DisputeIssuing.class);
            intent.putExtra("cardId", cardId);
            intent.putExtra("card_number", card_number);
            intent.putExtra("issuing_authorization_model", new Gson().toJson(issuingAuthorizationModel));
            startActivity(intent);
        });
    }


    @Override
    protected void manageIntents() {
        super.manageIntents();
        // Fields are filled only when the model extra is present. card_number and cardId are read
        // through String.valueOf, so they end up as strings whatever type the extras hold.
        if (intentExtrasData.containsKey("issuing_authorization_model")) {
            card_number = String.valueOf(intentExtrasData.get("card_number"));
            cardId = String.valueOf(intentExtrasData.get("cardId"));
            issuingAuthorizationModel = new Gson().fromJson(String.valueOf(intentExtrasData.get("issuing_authorization_model")), IssuingAuthorizationModel.class);
        }
    }

    /**
     * The description parameter carries the authorization model as JSON and is stored under the
     * key that manageIntents decodes.
     */
    public static ViewIssuingTransaction getInstance(String description, String card_number, String cardId) {
        ViewIssuingTransaction dialog = new ViewIssuingTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("card_number", card_number);
        bundle.putString("issuing_authorization_model", description);
        bundle.putString("cardId", cardId);
        dialog.setArguments(bundle);
        return dialog;
    }
}
