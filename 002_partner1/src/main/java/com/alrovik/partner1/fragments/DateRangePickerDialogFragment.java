/*
 * Dialog for picking a from date and a to date, which it returns to a FilterDialogDismissListener
 * as yyyy/MM/dd strings. Creation arguments supply a title and optional starting strings, read in
 * onViewCreated before the views are bound and the click handlers set. Each picked date updates
 * both its string and its Calendar: the strings decide what confirm sends, the calendars bound the
 * other picker. The listener is read only when confirm is clicked, so it may be set after show().
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.Calendar;

public class DateRangePickerDialogFragment extends DialogFragment {

    private FilterDialogDismissListener dialogDismissListener;
    private String title;
    private String fromDateString;
    private String toDateString;
    private MaterialButton btnConfirm;
    private MaterialButton btnCancel;
    private TextView tvTitle;
    private TextView tvFromDate;
    private TextView tvToDate;
    private TextView tvInfo;
    private LinearLayout llFromDate;
    private LinearLayout llToDate;
    /**
     * Captured when the fragment is constructed and used as the from picker's opening date and the
     * to picker's default.
     */
    private Calendar today = Calendar.getInstance();
    private Calendar fromCalender = Calendar.getInstance();
    private Calendar toCalender = Calendar.getInstance();
    /**
     * Zero until a date is picked in this dialog; toYear > 0 is how the to picker tells that a to
     * date was already chosen.
     */
    int fromYear, fromMonth, fromDay, toDay, toMonth, toYear;

    /**
     * Overrides DialogFragment's theme lookup so the dialog always uses MyDialog.
     */
    public int getTheme() {
        return R.style.MyDialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the full-width, content-height size replaces the theme's
        // default window size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Null or empty date strings are allowed; they leave the matching range end unset until the
     * user picks one.
     */
    public static DateRangePickerDialogFragment getInstance(String title, String fromDate, String toDate) {
        DateRangePickerDialogFragment dialogFragment = new DateRangePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("fromDate", fromDate);
        bundle.putString("toDate", toDate);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setDialogDismissListener(FilterDialogDismissListener listener) {
        this.dialogDismissListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_date_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Incoming strings pre-fill the range. The from calendar takes the pre-filled from
            // date; the to calendar still holds the creation moment until a date is picked here.
            title = getArguments().getString("title");
            fromDateString = getArguments().getString("fromDate");
            toDateString = getArguments().getString("toDate");
            setCalendarFromString(fromCalender, fromDateString);
            initViews(view);
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on '/' or '-' into year, month and day; a month part of "03" becomes Calendar month 2
     * because Calendar months start at 0. set(y, m, d) keeps the time of day already held, so the
     * from calendar keeps its creation time. Fewer than three parts or a non-number throws, and
     * the exception is caught, leaving the calendar unchanged.
     */
    private void setCalendarFromString(Calendar calendar, String date) {
        if (Validators.isNullOrEmpty(date)) return;
        try {
            String[] parts = date.split("[/-]");
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {
            btnConfirm = view.findViewById(R.id.btnConfirm);
            btnCancel = view.findViewById(R.id.btnCancel);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvFromDate = view.findViewById(R.id.tvFromDate);
            tvToDate = view.findViewById(R.id.tvToDate);
            llFromDate = view.findViewById(R.id.llFromDate);
            llToDate = view.findViewById(R.id.llToDate);
            tvTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {

            // Always opens on today, not on the pre-filled from date.
            llFromDate.setOnClickListener(p -> {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                    // Month is shifted back by one for display: monthOfYear 0 and day 5 give "01"
                    // and "05".
                    fromDateString = String.format("%02d", year) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%02d", dayOfMonth);
                    tvFromDate.setText(fromDateString);
                    fromCalender.set(year, monthOfYear, dayOfMonth);
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();

                // Caps the selectable day at toCalender's time. That is the picked to date, or the
                // creation moment when the to string only came from the arguments.
                if (!Validators.isNullOrEmpty(toDateString))
                    datePickerDialog.getDatePicker().setMaxDate(toCalender.getTimeInMillis());

            });
            llToDate.setOnClickListener(p -> {
                // Without a from date, pre-filled or picked, the to picker does not open at all.
                if (!Validators.isNullOrEmpty(fromDateString)) {
                    // Reopen on the previously picked "to" date once one has been chosen
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
                        toDateString = String.format("%02d", year) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%02d", dayOfMonth);
                        toDay = dayOfMonth;
                        toMonth = monthOfYear;
                        toYear = year;
                        tvToDate.setText(toDateString);
                        toCalender.set(year, monthOfYear, dayOfMonth);
                    }, toYear > 0 ? toYear : today.get(Calendar.YEAR), toYear > 0 ? toMonth : today.get(Calendar.MONTH), toDay > 0 ? toDay : today.get(Calendar.DAY_OF_MONTH));
                    // Earlier days than the from date cannot be picked as the to date.
                    datePickerDialog.getDatePicker().setMinDate(fromCalender.getTimeInMillis());
                    datePickerDialog.show();
                }
            });
            btnConfirm.setOnClickListener(p -> {
                // Pre-filled strings count, so confirming at once sends back the incoming range
                // unchanged. Only the two-string form of the listener is called.
                if (!Validators.isNullOrEmpty(fromDateString) && !Validators.isNullOrEmpty(toDateString)) {
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss(fromDateString, toDateString);
                    }
                    dismiss();
                } else {
                    ToastUtils.makeToast(getActivity(), "Please select date range");
                }
            });
            // Cancel closes without telling the listener, so the caller receives nothing.
            btnCancel.setOnClickListener(p -> {
                dismiss();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
