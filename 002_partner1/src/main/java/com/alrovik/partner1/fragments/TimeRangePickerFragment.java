/*
 * Dialog for choosing a from and to time of day, returning both as "hh:mm a" strings.
 * onViewCreated reads the title and the initial strings from the arguments and parses them into
 * fromCalendar and toCalendar. initViews then shows them and setListeners wires the rows and
 * buttons. Tapping a row opens a 12-hour TimePickerDialog seeded from that row's calendar; its
 * listener updates the calendar, the label and the matching string. Confirm hands both strings to
 * the dismiss listener only when both are set and the start is not after the end.
 */
package com.alrovik.partner1.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class TimeRangePickerFragment extends DialogFragment {

    private MaterialButton btnConfirm, btnCancel;
    private TextView tvFromDate, tvToDate, tvTitle, tvInfo;
    private LinearLayout llFromDate, llToDate;
    private FilterDialogDismissListener dialogDismissListener;
    private String title;

    private Calendar today = Calendar.getInstance();
    /**
     * Hold the selected times; the pickers change only hour and minute, so the date part stays as
     * set in onViewCreated.
     */
    Calendar fromCalendar, toCalendar;
    Date fromDate, toDate;
    String fromDateString, toDateString;

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog window full screen width with height fitting its content; done in
        // onStart because the dialog's window exists by then.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /* Constructors and initializers */
    public static TimeRangePickerFragment getInstance(String title, String fromDateString, String toDateString) {
        // Values travel in the arguments so they survive fragment re-creation; the time strings
        // are expected in "hh:mm a" form because onViewCreated parses them that way.
        TimeRangePickerFragment dialog = new TimeRangePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("from", fromDateString);
        bundle.putString("to", toDateString);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setDialogDismissListener(FilterDialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    /* Override methods */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_picker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = getArguments().getString("title");
        fromDateString = getArguments().getString("from");
        toDateString = getArguments().getString("to");

        // Both default to the current moment. They are parsed only when a start string is given,
        // and then the end string is parsed too, so callers pass both or neither.
        fromDate = new Date();
        toDate = new Date();
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        if (!Validators.isNullOrEmpty(fromDateString)) {
            fromDate = CommonFunctions.convertStringDateToDate(fromDateString, "hh:mm a");
            toDate = CommonFunctions.convertStringDateToDate(toDateString, "hh:mm a");
        }
        fromCalendar.setTime(fromDate);
        toCalendar.setTime(toDate);

        initViews(view);
        setListeners();
    }

    /* Utility methods */
    private void initViews(View view) {
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        llFromDate = view.findViewById(R.id.llFromDate);
        llToDate = view.findViewById(R.id.llToDate);
        tvTitle.setText(title);
        tvFromDate.setGravity(Gravity.CENTER);
        tvToDate.setGravity(Gravity.CENTER);
        tvFromDate.setText(fromDateString);
        tvToDate.setText(toDateString);
    }

    private void setListeners() {
        llFromDate.setOnClickListener(view -> {

            // Seeds the picker with the stored 24-hour hour and minute; the false argument shows a
            // 12-hour clock with AM/PM.
            TimePickerDialog fromPicker = new TimePickerDialog(getActivity(), fromListener,
                    fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE), false);
            fromPicker.show();
            fromPicker.setOnCancelListener(dialogInterface -> {
            });
        });

        llToDate.setOnClickListener(v -> {

            TimePickerDialog toPicker = new TimePickerDialog(getActivity(), toListener,
                    toCalendar.get(Calendar.HOUR_OF_DAY), toCalendar.get(Calendar.MINUTE), false);
            toPicker.show();
            toPicker.setOnCancelListener(dialogInterface -> {
            });
        });

        btnConfirm.setOnClickListener(view -> {
            // Checks the strings rather than the calendars, because the calendars always hold some
            // time even before the user picks one.
            if (Validators.isNullOrEmpty(fromDateString) || Validators.isNullOrEmpty(toDateString)) {
                ToastUtils.makeToast(getActivity(), "Please select date range");
            } else if (fromCalendar.getTime().getTime() > toCalendar.getTime().getTime()) {
                ToastUtils.makeToast(getActivity(), "Invalid time range selected");
            } else {
                // The listener is optional; once the range is valid the dialog closes either way.
                if (dialogDismissListener != null)
                    dialogDismissListener.onDialogDismiss(fromDateString, toDateString);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * hour arrives as 0–23, so HOUR_OF_DAY is set directly. The string is read back from the
     * formatted label, so fromDateString always matches what is shown.
     */
    TimePickerDialog.OnTimeSetListener fromListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            fromCalendar.set(fromCalendar.HOUR_OF_DAY, hour);
            fromCalendar.set(fromCalendar.MINUTE, minute);

            fromDate = fromCalendar.getTime();
            tvFromDate.setText(CommonFunctions.formatMiliToDesireFormat(fromDate.getTime(), "hh:mm a"));
            fromDateString = tvFromDate.getText().toString();
        }
    };

    /**
     * Mirror of fromListener for the end time; Confirm compares toCalendar against fromCalendar.
     */
    TimePickerDialog.OnTimeSetListener toListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            toCalendar.set(toCalendar.HOUR_OF_DAY, hour);
            toCalendar.set(toCalendar.MINUTE, minute);

            toDate = toCalendar.getTime();
            tvToDate.setText(CommonFunctions.formatMiliToDesireFormat(toDate.getTime(), "hh:mm a"));
            toDateString = tvToDate.getText().toString();
        }
    };
}
