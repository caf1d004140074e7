/*
 * Displays one reservation in a bottom sheet, decoded from Gson JSON in the arguments. Accept and
 * Reject appear only while the status is pending. Either button dismisses the sheet and sends its
 * action word to the listener, which does the actual update. The other fields are copied into text
 * views as they are, except the booking date, which is reformatted from yyyy-MM-dd to dd MMM yyyy.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.Reservation;
import com.google.gson.Gson;

/**
 * One booking's details; a pending booking can be accepted or rejected, which the listener gets
 * as "accept" or "reject".
 */
public class ReservationViewBottomSheetFragment extends BaseBottomSheet {

    private DialogDismissListener dialogDismissListener;

    public static ReservationViewBottomSheetFragment getInstance(Reservation reservation) {
        ReservationViewBottomSheetFragment fragment = new ReservationViewBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("reservation", new Gson().toJson(reservation));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservationview_bottomsheet, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Decodes the JSON that getInstance stored under the same "reservation" key.
        Reservation reservation = new Gson().fromJson((String) intentExtrasData.get("reservation"), Reservation.class);
        // Points the base sheet's ivClose field at this layout's close icon.
        ivClose = view.findViewById(R.id.ivClose);
        ((TextView) view.findViewById(R.id.tvBookingNumber)).setText("Booking #" + reservation.booking_id);
        ((TextView) view.findViewById(R.id.tvName)).setText(reservation.customer_name);
        ((TextView) view.findViewById(R.id.tvNoOfGuests)).setText(reservation.guest_count + " guests");
        ((TextView) view.findViewById(R.id.tvDate)).setText(CommonFunctions.formatUnknownDateTime(reservation.booking_date, "yyyy-MM-dd", "dd MMM yyyy") + " at " + reservation.booking_time);
        ((TextView) view.findViewById(R.id.tvPhone)).setText(reservation.booking_phone + "\n" + reservation.booking_email);
        ((TextView) view.findViewById(R.id.tvStatus)).setText(reservation.status);
        ((TextView) view.findViewById(R.id.tvInstructions)).setText(reservation.booking_instruction);
        // The row is hidden when the reason is null or empty, so bookings without one show no
        // blank line.
        TextView cancelReason = view.findViewById(R.id.tvCancelReason);
        cancelReason.setText(reservation.cancel_reason);
        cancelReason.setVisibility(Validators.isNullOrEmpty(reservation.cancel_reason) ? View.GONE : View.VISIBLE);
        // The check ignores case, so "Pending" and "PENDING" both show the buttons. Any other
        // status, including null, hides them.
        boolean pending = "pending".equalsIgnoreCase(reservation.status);
        view.findViewById(R.id.btnAccept).setVisibility(pending ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnReject).setVisibility(pending ? View.VISIBLE : View.GONE);
        // Listeners are attached either way. While the buttons are hidden they receive no taps.
        view.findViewById(R.id.btnAccept).setOnClickListener(v -> finish("accept"));
        view.findViewById(R.id.btnReject).setOnClickListener(v -> finish("reject"));
    }

    private void finish(String action) {
        // Dismisses first, then notifies. If no listener is set, the choice is dropped.
        dismiss();
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(action);
    }
}
