/*
 * Shows the pre-order options screen, with a switch, a row, a time-selection container and a time
 * label for each weekday, plus an Update button. onCreateView inflates the layout, initViews looks
 * up each of these widgets by id and stores it in a field, and onViewCreated then calls
 * setListeners. setListeners registers nothing, so the widgets show only the state the layout
 * gives them and no input is handled by this class.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;

public class SettingsPreorderOptionsFragment extends BaseFragment {

    public static SettingsPreorderOptionsFragment getInstance() {
        return new SettingsPreorderOptionsFragment();
    }

    /**
     * One switch per weekday; a day's switch, row, time-selection container and time label share
     * the day name in their field and id names, so a change for one day should touch all four of
     * its fields.
     */
    private SwitchCompat switchMonday, switchTuesday, switchWednesday,
            switchThursday, switchFriday, switchSaturday, switchSunday;

    /**
     * Row containers for each weekday, looked up in initViews and not otherwise used in this
     * class.
     */
    private RelativeLayout rlMonday, rlTuesday, rlWednesday, rlThursday,
            rlFriday, rlSaturday, rlSunday;

    /**
     * Containers for choosing each day's time; nothing here changes their visibility, so they keep
     * the layout's setting.
     */
    private LinearLayout llMondayTimeSelection, llTuesdayTimeSelection, llWednesdayTimeSelection,
            llThursdayTimeSelection, llFridayTimeSelection, llSaturdayTimeSelection, llSundayTimeSelection;

    /**
     * Labels meant for each day's chosen time; this class never writes to them.
     */
    private TextView tvMondayTime, tvTuesdayTime, tvWednesdayTime, tvThursdayTime,
            tvFridayTime, tvSaturdayTime, tvSundayTime;

    /**
     * Update button; it is looked up but gets no click listener here.
     */
    private MaterialButton btnUpdate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preorder_options, container, false);
    }

    /**
     * setListeners runs after super.onViewCreated, the point by which the view fields must already
     * be assigned.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListeners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    /**
     * Every lookup reads from the inflated fragment_preorder_options layout, so each id must exist
     * there or the field stays null.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);

        switchMonday = view.findViewById(R.id.switchMonday);
        switchTuesday = view.findViewById(R.id.switchTuesday);
        switchWednesday = view.findViewById(R.id.switchWednesday);
        switchThursday = view.findViewById(R.id.switchThursday);
        switchFriday = view.findViewById(R.id.switchFriday);
        switchSaturday = view.findViewById(R.id.switchSaturday);
        switchSunday = view.findViewById(R.id.switchSunday);

        rlMonday = view.findViewById(R.id.rlMonday);
        rlTuesday = view.findViewById(R.id.rlTuesday);
        rlWednesday = view.findViewById(R.id.rlWednesday);
        rlThursday = view.findViewById(R.id.rlThursday);
        rlFriday = view.findViewById(R.id.rlFriday);
        rlSaturday = view.findViewById(R.id.rlSaturday);
        rlSunday = view.findViewById(R.id.rlSunday);

        llMondayTimeSelection = view.findViewById(R.id.llMondayTimeSelection);
        llTuesdayTimeSelection = view.findViewById(R.id.llTuesdayTimeSelection);
        llWednesdayTimeSelection = view.findViewById(R.id.llWednesdayTimeSelection);
        llThursdayTimeSelection = view.findViewById(R.id.llThursdayTimeSelection);
        llFridayTimeSelection = view.findViewById(R.id.llFridayTimeSelection);
        llSaturdayTimeSelection = view.findViewById(R.id.llSaturdayTimeSelection);
        llSundayTimeSelection = view.findViewById(R.id.llSundayTimeSelection);

        tvMondayTime = view.findViewById(R.id.tvMondayTime);
        tvTuesdayTime = view.findViewById(R.id.tvTuesdayTime);
        tvWednesdayTime = view.findViewById(R.id.tvWednesdayTime);
        tvThursdayTime = view.findViewById(R.id.tvThursdayTime);
        tvFridayTime = view.findViewById(R.id.tvFridayTime);
        tvSaturdayTime = view.findViewById(R.id.tvSaturdayTime);
        tvSundayTime = view.findViewById(R.id.tvSundayTime);

        btnUpdate = view.findViewById(R.id.btnUpdate);
    }

    /**
     * Empty body: no switch, row or button gets a listener, so toggling a day does nothing from
     * this class.
     */
    private void setListeners() {

    }
}
