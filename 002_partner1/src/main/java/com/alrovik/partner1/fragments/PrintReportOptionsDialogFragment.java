/*
 * Lets the user choose one day, shows it, and on Confirm requests that day's report summary for
 * the stored business. The chosen day lives in the day field. The toggle buttons reset it to now
 * and step it back, the custom button opens a date picker that overwrites it, and showDay renders
 * it. fetchReport sends the same day as both ends of the range, then dismisses and passes the
 * parsed summary to the listener. Cancel dismisses and passes null.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.Calendar;

/**
 * Picks the day whose transaction report is printed (today, one or two days back, or a picked
 * date), fetches that day's report summary and hands the TransactionSummary to the listener; Cancel
 * hands back null.
 */
public class PrintReportOptionsDialogFragment extends DialogFragment {
    private DialogDismissListener dialogDismissListener;
    private MyApp myApp = MyApp.getInstance();
    /**
     * Starts at the current moment, so with no toggle pressed Confirm reports today.
     */
    private Calendar day = Calendar.getInstance();
    private TextView tvSelectedDate;

    public static PrintReportOptionsDialogFragment getInstance() {
        return new PrintReportOptionsDialogFragment();
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start so the dialog fills the screen width and wraps its content's height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_print_report_options_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSelectedDate = view.findViewById(R.id.tvSelectedDate);
        MaterialButtonToggleGroup btnGroup = view.findViewById(R.id.btnGroup);
        MaterialButton btnConfirm = view.findViewById(R.id.btnConfirmPrint);
        MaterialButton btnCancel = view.findViewById(R.id.btnCancelPrint);
        showDay();
        btnGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // The group also reports the button that was unchecked. Only the newly checked one
            // changes the day.
            if (!isChecked) return;
            // Each choice starts again from now, so pressing Yesterday after Day Before Yesterday
            // lands one day back, not three.
            day = Calendar.getInstance();
            if (checkedId == R.id.btnYesterday) {
                // Calendar.add carries across months, so on the 1st this gives the last day of the
                // previous month.
                day.add(Calendar.DATE, -1);
            } else if (checkedId == R.id.btnDayBeforeYesterday) {
                day.add(Calendar.DATE, -2);
            } else if (checkedId == R.id.btnCustomSingleDate) {
                DatePickerDialog picker = new DatePickerDialog(getActivity(), (p, year, month, dayOfMonth) -> {
                    day.set(year, month, dayOfMonth);
                    showDay();
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                // day was just reset to now, so the picker cannot go past today.
                picker.getDatePicker().setMaxDate(day.getTimeInMillis());
                picker.show();
            }
            // Runs before the picker returns. For the custom button the label first shows today,
            // then shows the picked day once the picker callback runs.
            showDay();
        });
        btnConfirm.setOnClickListener(v -> fetchReport());
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss(null);
            }
        });
    }

    private void showDay() {
        tvSelectedDate.setText(CommonFunctions.formatMiliToDesireFormat(day.getTimeInMillis(), "dd MMM yyyy"));
    }

    private void fetchReport() {
        // Only the calendar day is kept. This format drops the time of day held in day.
        String date = CommonFunctions.formatMiliToDesireFormat(day.getTimeInMillis(), "yyyy-MM-dd");
        AndroidNetworking.get(ApiEndPoints.MERCHANT_REPORT_SUMMARY)
                .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                .addQueryParameter("from_date", date)
                .addQueryParameter("to_date", date)
                .build()
                .getAsObject(TransactionSummary.class, new ParsedRequestListener<TransactionSummary>() {
                    @Override
                    public void onResponse(TransactionSummary response) {
                        dismiss();
                        if (dialogDismissListener != null) {
                            dialogDismissListener.onDialogDismiss(response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure leaves the dialog open, so Confirm can be pressed again. The
                        // server's message is shown when the error body parses and carries one.
                        ApiError error = anError.getErrorAsObject(ApiError.class);
                        ToastUtils.makeToast(getActivity(), error != null && error.getMessage() != null ? error.getMessage() : "Something went wrong!!");
                    }
                });
    }
}
