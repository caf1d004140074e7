/*
 * Edits the restaurant's weekly collection hours in place on its RestaurantTiming, then posts the
 * whole timing object back to the server. Each weekday row has a morning and an evening period. A
 * slider drag or the time-range picker writes the period's open and close strings through the
 * reflective get and set, which build field names from DAYS and a period prefix. The open/closed
 * switches write the day's status and enable or disable that day's sliders and edit buttons.
 * initViews binds every row once; save sends the current timing and, on success, stores the
 * server's restaurant in preferences.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;
import com.alrovik.partner1.models.RestaurantTiming;
import com.alrovik.partner1.models.RestaurantUser;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.util.Date;
import java.util.HashMap;

/**
 * Collection (pickup) hours per weekday, kept in the restaurant's restaurant_timing as
 * pick_&lt;day&gt;_first/second_open/closetime and pick_&lt;day&gt;_status ("" open, "Close" closed).
 * The screen is the delivery-hours one: a morning and an evening slider per day, an edit button
 * that opens the time-range picker, and one open/closed switch per day.
 */
public class SettingsCollectionHoursFragment extends BaseFragment {

    /**
     * Index d here matches row d of VIEWS, and each name becomes part of a reflected field name;
     * index 0 gives pick_monday_... .
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    /** Per day: morning slider, text, edit, switch, then the same four for the evening. */
    private static final int[][] VIEWS = {
            {R.id.rangeMondayM, R.id.tvMondayM, R.id.tvEditMondayM, R.id.swMondayM, R.id.rangeMondayE, R.id.tvMondayE, R.id.tvEditMondayE, R.id.swMondayE},
            {R.id.rangeTuesdayM, R.id.tvTuesdayM, R.id.tvEditTuesdayM, R.id.swTuesdayM, R.id.rangeTuesdayE, R.id.tvTuesdayE, R.id.tvEditTuesdayE, R.id.swTuesdayE},
            {R.id.rangeWednesdayM, R.id.tvWednesdayM, R.id.tvEditWednesdayM, R.id.swWednesdayM, R.id.rangeWednesdayE, R.id.tvWednesdayE, R.id.tvEditWednesdayE, R.id.swWednesdayE},
            {R.id.rangeThursdayM, R.id.tvThursdayM, R.id.tvEditThursdayM, R.id.swThursdayM, R.id.rangeThursdayE, R.id.tvThursdayE, R.id.tvEditThursdayE, R.id.swThursdayE},
            {R.id.rangeFridayM, R.id.tvFridayM, R.id.tvEditFridayM, R.id.swFridayM, R.id.rangeFridayE, R.id.tvFridayE, R.id.tvEditFridayE, R.id.swFridayE},
            {R.id.rangeSaturdayM, R.id.tvSaturdayM, R.id.tvEditSaturdayM, R.id.swSaturdayM, R.id.rangeSaturdayE, R.id.tvSaturdayE, R.id.tvEditSaturdayE, R.id.swSaturdayE},
            {R.id.rangeSundayM, R.id.tvSundayM, R.id.tvEditSundayM, R.id.swSundayM, R.id.rangeSundayE, R.id.tvSundayE, R.id.tvEditSundayE, R.id.swSundayE}};

    /**
     * The same object as loggedInRestaurant.restaurant_timing, not a copy, so every edit also
     * changes the logged-in restaurant in memory before save runs.
     */
    private RestaurantTiming timing;
    private View root;

    public static SettingsCollectionHoursFragment getInstance() {
        return new SettingsCollectionHoursFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_collection_hours, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        root = view;
        timing = loggedInRestaurant.restaurant_timing;
        view.findViewById(R.id.ivBack).setOnClickListener(v -> getActivity().onBackPressed());
        View llMorning = view.findViewById(R.id.llMorning), llEvening = view.findViewById(R.id.llEvening);
        View vMorning = view.findViewById(R.id.vMorning), vEvening = view.findViewById(R.id.vEvening);
        view.findViewById(R.id.llMorningTab).setOnClickListener(v -> showTab(llMorning, vMorning, llEvening, vEvening));
        view.findViewById(R.id.llEveningTab).setOnClickListener(v -> showTab(llEvening, vEvening, llMorning, vMorning));
        showTab(llMorning, vMorning, llEvening, vEvening);
        for (int d = 0; d < DAYS.length; d++) {
            // Offsets 0 and 4 pick the morning and evening groups of four in VIEWS. 'first' and
            // 'second' pick the field prefix, so the evening period reads
            // pick_<day>_second_opentime.
            bindPeriod(d, 0, "first", "morning");
            bindPeriod(d, 4, "second", "evening");
            int day = d;
            SwitchCompat swM = view.findViewById(VIEWS[d][3]), swE = view.findViewById(VIEWS[d][7]);
            // Only a status equal to 'close', in any case, counts as closed; an empty, null or
            // other value counts as open.
            boolean open = !"close".equalsIgnoreCase(get(day, "status"));
            for (SwitchCompat sw : new SwitchCompat[]{swM, swE}) {
                // The switch is checked before its listener is attached, so setting the initial
                // state does not call setOpen through the listener.
                sw.setChecked(open);
                sw.setOnCheckedChangeListener((b, isChecked) -> setOpen(day, isChecked));
            }
            // setOpen is called directly instead. It sets the labels and enabled state, and it
            // also rewrites status to exactly '' or 'Close', so a stored 'close' becomes 'Close'
            // even if the user changes nothing.
            setOpen(day, open);
        }
        view.findViewById(R.id.btnUpdate).setOnClickListener(v -> save());
    }

    /**
     * The hidden tab's underline becomes INVISIBLE, so it keeps its space, while the hidden panel
     * becomes GONE.
     */
    private void showTab(View shown, View shownLine, View hidden, View hiddenLine) {
        shown.setVisibility(View.VISIBLE);
        shownLine.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
        hiddenLine.setVisibility(View.INVISIBLE);
    }

    private void bindPeriod(int day, int offset, String period, String label) {
        RangeSeekBar range = root.findViewById(VIEWS[day][offset]);
        // The slider works in minutes since midnight; for example, stored '11:00 AM' and '02:30
        // PM' become 660 and 870.
        range.setProgress(convertToMinutes(get(day, period + "_opentime")), convertToMinutes(get(day, period + "_closetime")));
        showTime(day, offset, period);
        range.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags write back into timing. The values are turned into strings,
                // stored as the period's open and close times, and then the label is refreshed.
                if (!isFromUser) return;
                set(day, period + "_opentime", convertToHHMM(leftValue));
                set(day, period + "_closetime", convertToHHMM(rightValue));
                showTime(day, offset, period);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // Offset + 2 is the period's edit button. The picker opens with the stored open and close
        // strings and a title such as 'Set monday morning time'.
        root.findViewById(VIEWS[day][offset + 2]).setOnClickListener(v -> {
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set " + DAYS[day] + " " + label + " time",
                    get(day, period + "_opentime"), get(day, period + "_closetime"));
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    set(day, period + "_opentime", from);
                    set(day, period + "_closetime", to);
                    // The picker's strings are stored as they come, then converted with
                    // convertToMinutes, which reads the hh:mm a pattern, to move the slider.
                    range.setProgress(convertToMinutes(from), convertToMinutes(to));
                    showTime(day, offset, period);
                }

                // Only the two-string callback is used; the Date and three-argument forms do
                // nothing here.
                @Override
                public void onDialogDismiss(Date from, Date to) {
                }

                @Override
                public void onDialogDismiss(String type, String from, String to) {
                }
            });
        });
    }

    private void showTime(int day, int offset, String period) {
        ((TextView) root.findViewById(VIEWS[day][offset + 1])).setText(get(day, period + "_opentime") + " - " + get(day, period + "_closetime"));
    }

    /** One status per day: both switches show it, and a closed day's times can't be edited. */
    private void setOpen(int day, boolean open) {
        set(day, "status", open ? "" : "Close");
        // Indexes 3 and 7 are the morning and evening switches; only their text is set here, not
        // their checked state.
        for (int i : new int[]{3, 7}) {
            SwitchCompat sw = root.findViewById(VIEWS[day][i]);
            sw.setText(open ? "Open" : "Closed");
        }
        // Indexes 0, 2, 4 and 6 are both sliders and both edit buttons; disabling them keeps a
        // closed day's times from being edited.
        for (int i : new int[]{0, 2, 4, 6}) root.findViewById(VIEWS[day][i]).setEnabled(open);
    }

    private String get(int day, String field) {
        try {
            // Builds the public field name and reads it from timing; day 2 with 'first_opentime'
            // gives pick_wednesday_first_opentime. A missing or inaccessible field becomes an
            // IllegalStateException.
            return (String) RestaurantTiming.class.getField("pick_" + DAYS[day] + "_" + field).get(timing);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(int day, String field, String value) {
        try {
            // Mirrors get: it writes the value into the reflected field of timing and fails the
            // same way.
            RestaurantTiming.class.getField("pick_" + DAYS[day] + "_" + field).set(timing, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() {
        HashMap<String, Object> params = new HashMap<>();
        // The whole timing object is sent, so every day and period goes up at once, not only the
        // ones that were edited.
        params.put("restaurant_timing", timing);
        progressDialog.show();
        AndroidNetworking.post(com.alrovik.partner1.network.ApiEndPoints.restaurants + loggedInRestaurant.id)
                .addApplicationJsonBody(params)
                .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser response) {
                        progressDialog.dismiss();
                        // The server's response replaces the stored restaurant, so preferences
                        // hold what the server returned.
                        myApp.getMyPreferences().saveLoggedInRestaurant(response);
                        CommonFunctions.showSnackBar(getActivity(), root, "Collection hours updated");
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        // On failure the edits stay in timing in memory, but preferences are not
                        // updated.
                        CommonFunctions.showSnackBar(getActivity(), root, "Something went wrong!");
                    }
                });
    }

    /** Minutes since midnight to "hh:mm a", as the delivery-hours screen does. */
    private String convertToHHMM(float minutes) {
        // For example, 570.5 minutes gives hours (int)(570.5/60) = 9 and minutes (int)(570.5 % 60)
        // = 30, so '09:30' is formatted from HH:mm to hh:mm a.
        return CommonFunctions.formatUnknownDateTime(String.format("%02d:%02d", (int) (minutes / 60), (int) (minutes % 60)), "HH:mm", "hh:mm a");
    }

    private int convertToMinutes(String hhmm) {
        // Reverses convertToHHMM: the hh:mm a string is reformatted to HH:mm and split on the
        // colon, so '09:30 PM' becomes '21:30' and then 21 * 60 + 30 = 1290.
        String[] arr = CommonFunctions.formatUnknownDateTime(hhmm, "hh:mm a", "HH:mm").split(":");
        return Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]);
    }
}
