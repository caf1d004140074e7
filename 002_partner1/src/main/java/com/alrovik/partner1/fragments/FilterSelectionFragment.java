/*
 * Bottom sheet offering preset period filters and a custom date range. manageIntents reads the
 * arguments, initViews binds the options and setListeners wires them. initViews needs
 * isFromBookings already read to decide whether "All" is shown. Each preset reports its label with
 * null dates through the three-argument listener method and closes the sheet. The custom choice
 * opens DateRangePickerDialogFragment and relays its picked strings under the label "custom".
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;

import java.util.Date;

public class FilterSelectionFragment extends BaseBottomSheet {

    private FilterDialogDismissListener filterDialogDismissListener;
    private TextView tvToday, tvWeek, tvMonth, tvYear, tvCustomDate, tvDateRange, tvAll;
    private String fromDate, toDate;
    /**
     * "All" is made visible only when this is true; otherwise it stays as the layout defines it.
     */
    private boolean isFromBookings = false;

    public static FilterSelectionFragment getInstance(String fromDate, String toDate, boolean isFromBookings) {
        FilterSelectionFragment bottomSheet = new FilterSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromDate", fromDate);
        bundle.putString("toDate", toDate);
        bundle.putBoolean("is_from_bookings", isFromBookings);
        bottomSheet.setArguments(bundle);
        return bottomSheet;
    }

    public void setFilterDialogDismissListener(FilterDialogDismissListener filterDialogDismissListener) {
        this.filterDialogDismissListener = filterDialogDismissListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filters_selection, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        // Assumes arguments exist, as getInstance always sets them; a bare constructor would fail
        // here.
        isFromBookings = getArguments().getBoolean("is_from_bookings", false);
        fromDate = getArguments().getString("fromDate");
        toDate = getArguments().getString("toDate");
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        try {
            tvToday = v.findViewById(R.id.tvToday);
            tvWeek = v.findViewById(R.id.tvWeek);
            tvMonth = v.findViewById(R.id.tvMonth);
            tvYear = v.findViewById(R.id.tvYear);
            tvCustomDate = v.findViewById(R.id.tvCustomDate);
            tvDateRange = v.findViewById(R.id.tvDateRange);
            tvAll = v.findViewById(R.id.tvAll);
            // ivClose is not declared here, so it must come from BaseBottomSheet, which handles
            // its click.
            ivClose = v.findViewById(R.id.ivClose);

            if (isFromBookings) tvAll.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Without a listener, a preset tap neither reports nor dismisses, and the sheet stays
        // open.
        tvAll.setOnClickListener(p -> {
            if (filterDialogDismissListener != null) {
                filterDialogDismissListener.onDialogDismiss("All", null, null);
                dismiss();
            }
        });
        tvToday.setOnClickListener(p -> {
            if (filterDialogDismissListener != null) {
                filterDialogDismissListener.onDialogDismiss("Today", null, null);
                dismiss();
            }
        });
        tvWeek.setOnClickListener(p -> {
            if (filterDialogDismissListener != null) {
                filterDialogDismissListener.onDialogDismiss("This Week", null, null);
                dismiss();
            }
        });
        tvMonth.setOnClickListener(p -> {
            if (filterDialogDismissListener != null) {
                filterDialogDismissListener.onDialogDismiss("This Month", null, null);
                dismiss();
            }
        });
        tvYear.setOnClickListener(p -> {
            if (filterDialogDismissListener != null) {
                filterDialogDismissListener.onDialogDismiss("This Year", null, null);
                dismiss();
            }
        });
        tvDateRange.setOnClickListener(p -> {
            // Passes the dates this sheet received so the picker starts from them; the child
            // manager makes the picker belong to this sheet.
            DateRangePickerDialogFragment dialogFragment = DateRangePickerDialogFragment.getInstance("Select date range", fromDate, toDate);
            dialogFragment.show(getChildFragmentManager(), "date_range");
            // Set after show(); this works because the picker reads its listener only when confirm
            // is clicked.
            dialogFragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String fromDate, String toDate) {
                    // Reports the range and closes this sheet; the picker dismisses itself right
                    // after calling back.
                    if (filterDialogDismissListener != null) {
                        filterDialogDismissListener.onDialogDismiss("custom", fromDate, toDate);
                        dismiss();
                    }
                }

                // Left empty because the range picker only ever calls the two-string form.
                @Override
                public void onDialogDismiss(Date fromDate, Date toDate) {

                }

                @Override
                public void onDialogDismiss(String type, String fromDate, String toDate) {

                }
            });
        });

    }

}
