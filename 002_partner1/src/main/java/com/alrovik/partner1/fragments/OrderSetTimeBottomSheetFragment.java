/*
 * Bottom sheet that offers fixed preparation times and, on Confirm, posts the order's status as
 * Accepted together with the chosen clock time. The order type and delay flag from the arguments
 * only choose the title; the same request is sent either way. On success the sheet closes and the
 * listener, if one is set, receives the time string. On failure a toast is shown and the sheet
 * stays open.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

/**
 * Sets when a delivery or collection order will be ready (on accepting it, or later to delay
 * it): the order is accepted with that time, and the listener gets the time as "hh:mm a".
 */
public class OrderSetTimeBottomSheetFragment extends BaseBottomSheet {

    /**
     * Choices in minutes; each becomes one radio button whose tag holds the number.
     */
    private static final int[] MINUTES = {15, 20, 30, 45, 60, 90};

    private DialogDismissListener dialogDismissListener;
    private RadioGroup rgTime;

    /**
     * Without a delay flag this is the sheet used when accepting an order.
     */
    public static OrderSetTimeBottomSheetFragment getInstance(int orderType, String orderId) {
        return getInstance(orderType, orderId, false);
    }

    public static OrderSetTimeBottomSheetFragment getInstance(int orderType, String orderId, boolean isDelay) {
        OrderSetTimeBottomSheetFragment fragment = new OrderSetTimeBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", orderType);
        bundle.putString("order_id", orderId);
        bundle.putBoolean("is_delay", isDelay);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_settime_bottomsheet, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        rgTime = view.findViewById(R.id.rgTime);
        // intentExtrasData comes from the base class; these casts unbox, so the keys must be
        // present, which both getInstance overloads put into the arguments.
        boolean isDelay = (boolean) intentExtrasData.get("is_delay");
        // Order type 2 titles the sheet for collection and any other type for delivery; a delay
        // overrides both.
        int orderType = (int) intentExtrasData.get("order_type");
        ((TextView) view.findViewById(R.id.tvTitle)).setText(isDelay ? "Delay order: ready in"
                : orderType == 2 ? "Ready for collection in" : "Delivery in");
        for (int minutes : MINUTES) {
            RadioButton radioButton = new RadioButton(requireContext());
            radioButton.setText(minutes + " min");
            // The minutes are kept as an Integer tag so confirm reads them back without parsing
            // the label.
            radioButton.setTag(minutes);
            rgTime.addView(radioButton);
        }
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // With no button checked the id is -1, findViewById finds nothing, and the user is asked
        // to pick.
        RadioButton checked = rgTime.findViewById(rgTime.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.makeToast(getActivity(), "Please select a time");
            return;
        }
        // The ready time is now plus the chosen minutes, e.g. 20 min at 14:50 gives "03:10 PM";
        // 60000L keeps the product in long arithmetic.
        String time = CommonFunctions.formatMiliToDesireFormat(
                System.currentTimeMillis() + (int) checked.getTag() * 60000L, "hh:mm a");
        progressDialog.show();
        // The path is the orders endpoint followed by the order id and /change-status.
        AndroidNetworking.post(ApiEndPoints.orders + intentExtrasData.get("order_id") + "/change-status")
                .addQueryParameter("status", "Accepted")
                .addQueryParameter("preparation", time)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // The sheet is dismissed before the listener runs, and the listener gets
                        // the same formatted time that was sent to the server.
                        dismiss();
                        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(time);
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        ToastUtils.makeToast(getActivity(), "Could not set the time");
                    }
                });
    }
}
