/*
 * Lets a restaurant user edit two time windows for each of the seven weekdays, a morning one kept
 * in the first_* open and close fields and an evening one kept in the second_* fields, plus one
 * open or closed status per day, and then sends them to the server. Every editor writes straight
 * into the shared loggedInRestaurant object: the range bars through onRangeChanged, the edit links
 * through a TimeRangePickerFragment dialog, and the switches through one check listener per day,
 * which the morning and evening switch of that day share. updateViews copies that object into the
 * bars and switches, and updateTextViews copies it into the labels. The update button runs
 * saveDetails, which posts only the time and status fields; on success fetchProfile reloads the
 * restaurant, stores it in preferences and redraws the screen from it.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class declares only view references and listeners. The data it edits is loggedInRestaurant,
 * which it reads and assigns but never declares, and it uses progressDialog and myApp the same
 * way. Because the check listeners are field initializers, they exist before any view has been
 * looked up. This is harmless because their bodies touch the view fields only when a switch fires.
 */
public class SettingsDeliveryHoursFragment extends BaseFragment {

    /**
     * Returns a new instance with no arguments bundle. Everything the screen shows is read from
     * loggedInRestaurant when the view is created, not from arguments.
     */
    public static SettingsDeliveryHoursFragment getInstance() {
        return new SettingsDeliveryHoursFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the layout's root use that parent's
        // layout parameters.
        return inflater.inflate(R.layout.fragment_settings_delivery_hours, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener setup below dereferences the view fields assigned in initViews, so
        // initViews must have run by this point. Otherwise the first setOnRangeChangedListener
        // call throws a NullPointerException.
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before updateViews on purpose. When updateViews changes a
        // switch's checked state, that day's check listener then runs, which sets the switch text,
        // the status field and whether the day's bars and edit links are enabled.
        rangeMorningListeners();
        rangeEveningListeners();
        switchListeners();
        setListeners();

        // updateViews passes every stored open and close string through convertToMinutes. A stored
        // time that convertToMinutes cannot split and parse therefore throws here, and nothing in
        // this method catches it.
        updateViews();
        updateTextViews();

        // The two tab handlers swap which day list is shown. The hidden list uses GONE so it takes
        // no space. The hidden indicator uses INVISIBLE, so it keeps its space and the tab row
        // does not shift when the user switches tabs.
        llEveningTab.setOnClickListener(v -> {
            llEvening.setVisibility(View.VISIBLE);
            llMorning.setVisibility(View.GONE);
            vEvening.setVisibility(View.VISIBLE);
            vMorning.setVisibility(View.INVISIBLE);
        });
        llMorningTab.setOnClickListener(v -> {
            llMorning.setVisibility(View.VISIBLE);
            llEvening.setVisibility(View.GONE);
            vMorning.setVisibility(View.VISIBLE);
            vEvening.setVisibility(View.INVISIBLE);
        });
        // saveDetails declares JSONException only for building and reading the JSONObject made
        // from the model. It is printed here, and in that case no request is sent.
        btnUpdate.setOnClickListener(v -> {
            try {
                saveDetails();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // A simulated tap on the morning tab makes the screen open on the morning list with the
        // morning indicator showing, whatever visibilities the layout file declares.
        llMorningTab.performClick();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // These are the tab headers and the two indicator views under them; the indicators are
        // toggled by the tab click handlers in onViewCreated.
        btnUpdate = view.findViewById(R.id.btnUpdate);
        llMorningTab = view.findViewById(R.id.llMorningTab);
        llEveningTab = view.findViewById(R.id.llEveningTab);
        vEvening = view.findViewById(R.id.vEvening);
        vMorning = view.findViewById(R.id.vMorning);

        // These are the two containers that the tab handlers show and hide; each holds one day
        // list.
        llMorning = view.findViewById(R.id.llMorning);
        llEvening = view.findViewById(R.id.llEvening);

        // Each day has five views per window: the range bar, a label showing the window as text,
        // an edit link that opens the time picker, the open or closed switch, and a row layout.
        // Fields ending in M belong to the morning list and fields ending in E to the evening
        // list. A layout missing any of these ids leaves the field null.
        rangeMondayM = view.findViewById(R.id.rangeMondayM);
        tvMondayM = view.findViewById(R.id.tvMondayM);
        tvEditMondayM = view.findViewById(R.id.tvEditMondayM);
        swMondayM = view.findViewById(R.id.swMondayM);
        llMondayM = view.findViewById(R.id.llMondayM);

        rangeTuesdayM = view.findViewById(R.id.rangeTuesdayM);
        tvTuesdayM = view.findViewById(R.id.tvTuesdayM);
        tvEditTuesdayM = view.findViewById(R.id.tvEditTuesdayM);
        swTuesdayM = view.findViewById(R.id.swTuesdayM);
        llTuesdayM = view.findViewById(R.id.llTuesdayM);

        rangeWednesdayM = view.findViewById(R.id.rangeWednesdayM);
        tvWednesdayM = view.findViewById(R.id.tvWednesdayM);
        tvEditWednesdayM = view.findViewById(R.id.tvEditWednesdayM);
        swWednesdayM = view.findViewById(R.id.swWednesdayM);
        llWednesdayM = view.findViewById(R.id.llWednesdayM);

        rangeThursdayM = view.findViewById(R.id.rangeThursdayM);
        tvThursdayM = view.findViewById(R.id.tvThursdayM);
        tvEditThursdayM = view.findViewById(R.id.tvEditThursdayM);
        swThursdayM = view.findViewById(R.id.swThursdayM);
        llThursdayM = view.findViewById(R.id.llThursdayM);

        rangeFridayM = view.findViewById(R.id.rangeFridayM);
        tvFridayM = view.findViewById(R.id.tvFridayM);
        tvEditFridayM = view.findViewById(R.id.tvEditFridayM);
        swFridayM = view.findViewById(R.id.swFridayM);
        llFridayM = view.findViewById(R.id.llFridayM);

        rangeSaturdayM = view.findViewById(R.id.rangeSaturdayM);
        tvSaturdayM = view.findViewById(R.id.tvSaturdayM);
        tvEditSaturdayM = view.findViewById(R.id.tvEditSaturdayM);
        swSaturdayM = view.findViewById(R.id.swSaturdayM);
        llSaturdayM = view.findViewById(R.id.llSaturdayM);

        rangeSundayM = view.findViewById(R.id.rangeSundayM);
        tvSundayM = view.findViewById(R.id.tvSundayM);
        tvEditSundayM = view.findViewById(R.id.tvEditSundayM);
        swSundayM = view.findViewById(R.id.swSundayM);
        llSundayM = view.findViewById(R.id.llSundayM);

        // The evening views follow the same five-per-day scheme. Their bars and edit links feed
        // the second_* fields of loggedInRestaurant instead of the first_* ones.
        rangeMondayE = view.findViewById(R.id.rangeMondayE);
        tvMondayE = view.findViewById(R.id.tvMondayE);
        tvEditMondayE = view.findViewById(R.id.tvEditMondayE);
        swMondayE = view.findViewById(R.id.swMondayE);
        llMondayE = view.findViewById(R.id.llMondayE);

        rangeTuesdayE = view.findViewById(R.id.rangeTuesdayE);
        tvTuesdayE = view.findViewById(R.id.tvTuesdayE);
        tvEditTuesdayE = view.findViewById(R.id.tvEditTuesdayE);
        swTuesdayE = view.findViewById(R.id.swTuesdayE);
        llTuesdayE = view.findViewById(R.id.llTuesdayE);

        rangeWednesdayE = view.findViewById(R.id.rangeWednesdayE);
        tvWednesdayE = view.findViewById(R.id.tvWednesdayE);
        tvEditWednesdayE = view.findViewById(R.id.tvEditWednesdayE);
        swWednesdayE = view.findViewById(R.id.swWednesdayE);
        llWednesdayE = view.findViewById(R.id.llWednesdayE);

        rangeThursdayE = view.findViewById(R.id.rangeThursdayE);
        tvThursdayE = view.findViewById(R.id.tvThursdayE);
        tvEditThursdayE = view.findViewById(R.id.tvEditThursdayE);
        swThursdayE = view.findViewById(R.id.swThursdayE);
        llThursdayE = view.findViewById(R.id.llThursdayE);

        rangeFridayE = view.findViewById(R.id.rangeFridayE);
        tvFridayE = view.findViewById(R.id.tvFridayE);
        tvEditFridayE = view.findViewById(R.id.tvEditFridayE);
        swFridayE = view.findViewById(R.id.swFridayE);
        llFridayE = view.findViewById(R.id.llFridayE);

        rangeSaturdayE = view.findViewById(R.id.rangeSaturdayE);
        tvSaturdayE = view.findViewById(R.id.tvSaturdayE);
        tvEditSaturdayE = view.findViewById(R.id.tvEditSaturdayE);
        swSaturdayE = view.findViewById(R.id.swSaturdayE);
        llSaturdayE = view.findViewById(R.id.llSaturdayE);

        rangeSundayE = view.findViewById(R.id.rangeSundayE);
        tvSundayE = view.findViewById(R.id.tvSundayE);
        tvEditSundayE = view.findViewById(R.id.tvEditSundayE);
        swSundayE = view.findViewById(R.id.swSundayE);
        llSundayE = view.findViewById(R.id.llSundayE);

        // ivBack is bound here and given its click handler in setListeners, which onViewCreated
        // calls after initViews.
        ivBack = view.findViewById(R.id.ivBack);
    }

    ImageView ivBack;
    private void setListeners() {
        // Delegates to the host activity's back handling, so how the screen closes depends on what
        // that activity does on back.
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
    }

    /**
     * This is the button whose click handler in onViewCreated calls saveDetails.
     */
    MaterialButton btnUpdate;

    /**
     * Copies loggedInRestaurant into the widgets. convertToMinutes turns each stored open and
     * close string into minutes since midnight, and the bar's two thumbs are placed at those
     * values. The switches then follow the per-day status field.
     */
    private void updateViews() {

        // The morning bars read the first_* pair of each day. The open time goes to the left thumb
        // and the close time to the right thumb, matching how onRangeChanged writes leftValue and
        // rightValue back.
        rangeMondayM.setProgress(convertToMinutes(loggedInRestaurant.monday_first_opentime), convertToMinutes(loggedInRestaurant.monday_first_closetime));
        rangeTuesdayM.setProgress(convertToMinutes(loggedInRestaurant.tuesday_first_opentime), convertToMinutes(loggedInRestaurant.tuesday_first_closetime));
        rangeWednesdayM.setProgress(convertToMinutes(loggedInRestaurant.wednesday_first_opentime), convertToMinutes(loggedInRestaurant.wednesday_first_closetime));
        rangeThursdayM.setProgress(convertToMinutes(loggedInRestaurant.thursday_first_opentime), convertToMinutes(loggedInRestaurant.thursday_first_closetime));
        rangeFridayM.setProgress(convertToMinutes(loggedInRestaurant.friday_first_opentime), convertToMinutes(loggedInRestaurant.friday_first_closetime));
        rangeSaturdayM.setProgress(convertToMinutes(loggedInRestaurant.saturday_first_opentime), convertToMinutes(loggedInRestaurant.saturday_first_closetime));
        rangeSundayM.setProgress(convertToMinutes(loggedInRestaurant.sunday_first_opentime), convertToMinutes(loggedInRestaurant.sunday_first_closetime));

        // A switch is checked unless the status equals "close" in any letter case. So "Close",
        // which the check listeners write, reads back as closed, and the empty string they write
        // for open, or any other value, reads as open.
        swMondayM.setChecked(!loggedInRestaurant.monday_status.equalsIgnoreCase("close"));
        swTuesdayM.setChecked(!loggedInRestaurant.tuesday_status.equalsIgnoreCase("close"));
        swWednesdayM.setChecked(!loggedInRestaurant.wednesday_status.equalsIgnoreCase("close"));
        swThursdayM.setChecked(!loggedInRestaurant.thursday_status.equalsIgnoreCase("close"));
        swFridayM.setChecked(!loggedInRestaurant.friday_status.equalsIgnoreCase("close"));
        swSaturdayM.setChecked(!loggedInRestaurant.saturday_status.equalsIgnoreCase("close"));
        swSundayM.setChecked(!loggedInRestaurant.sunday_status.equalsIgnoreCase("close"));

        // The evening bars read the second_* pair of each day. They use the same
        // minutes-since-midnight scale as the morning bars.
        rangeMondayE.setProgress(convertToMinutes(loggedInRestaurant.monday_second_opentime), convertToMinutes(loggedInRestaurant.monday_second_closetime));
        rangeTuesdayE.setProgress(convertToMinutes(loggedInRestaurant.tuesday_second_opentime), convertToMinutes(loggedInRestaurant.tuesday_second_closetime));
        rangeWednesdayE.setProgress(convertToMinutes(loggedInRestaurant.wednesday_second_opentime), convertToMinutes(loggedInRestaurant.wednesday_second_closetime));
        rangeThursdayE.setProgress(convertToMinutes(loggedInRestaurant.thursday_second_opentime), convertToMinutes(loggedInRestaurant.thursday_second_closetime));
        rangeFridayE.setProgress(convertToMinutes(loggedInRestaurant.friday_second_opentime), convertToMinutes(loggedInRestaurant.friday_second_closetime));
        rangeSaturdayE.setProgress(convertToMinutes(loggedInRestaurant.saturday_second_opentime), convertToMinutes(loggedInRestaurant.saturday_second_closetime));
        rangeSundayE.setProgress(convertToMinutes(loggedInRestaurant.sunday_second_opentime), convertToMinutes(loggedInRestaurant.sunday_second_closetime));

        // There is no separate evening status field. These switches read the same per-day status
        // as the morning ones, so both windows of a day always start in the same checked state.
        swMondayE.setChecked(!loggedInRestaurant.monday_status.equalsIgnoreCase("close"));
        swTuesdayE.setChecked(!loggedInRestaurant.tuesday_status.equalsIgnoreCase("close"));
        swWednesdayE.setChecked(!loggedInRestaurant.wednesday_status.equalsIgnoreCase("close"));
        swThursdayE.setChecked(!loggedInRestaurant.thursday_status.equalsIgnoreCase("close"));
        swFridayE.setChecked(!loggedInRestaurant.friday_status.equalsIgnoreCase("close"));
        swSaturdayE.setChecked(!loggedInRestaurant.saturday_status.equalsIgnoreCase("close"));
        swSundayE.setChecked(!loggedInRestaurant.sunday_status.equalsIgnoreCase("close"));
    }

    /**
     * Rebuilds all fourteen labels as "open - close" from the stored strings exactly as held. That
     * is why every editor can call it after changing a single window without tracking which label
     * changed.
     */
    private void updateTextViews() {
        tvMondayM.setText(loggedInRestaurant.monday_first_opentime + " - " + loggedInRestaurant.monday_first_closetime);
        tvTuesdayM.setText(loggedInRestaurant.tuesday_first_opentime + " - " + loggedInRestaurant.tuesday_first_closetime);
        tvWednesdayM.setText(loggedInRestaurant.wednesday_first_opentime + " - " + loggedInRestaurant.wednesday_first_closetime);
        tvThursdayM.setText(loggedInRestaurant.thursday_first_opentime + " - " + loggedInRestaurant.thursday_first_closetime);
        tvFridayM.setText(loggedInRestaurant.friday_first_opentime + " - " + loggedInRestaurant.friday_first_closetime);
        tvSaturdayM.setText(loggedInRestaurant.saturday_first_opentime + " - " + loggedInRestaurant.saturday_first_closetime);
        tvSundayM.setText(loggedInRestaurant.sunday_first_opentime + " - " + loggedInRestaurant.sunday_first_closetime);

        tvMondayE.setText(loggedInRestaurant.monday_second_opentime + " - " + loggedInRestaurant.monday_second_closetime);
        tvTuesdayE.setText(loggedInRestaurant.tuesday_second_opentime + " - " + loggedInRestaurant.tuesday_second_closetime);
        tvWednesdayE.setText(loggedInRestaurant.wednesday_second_opentime + " - " + loggedInRestaurant.wednesday_second_closetime);
        tvThursdayE.setText(loggedInRestaurant.thursday_second_opentime + " - " + loggedInRestaurant.thursday_second_closetime);
        tvFridayE.setText(loggedInRestaurant.friday_second_opentime + " - " + loggedInRestaurant.friday_second_closetime);
        tvSaturdayE.setText(loggedInRestaurant.saturday_second_opentime + " - " + loggedInRestaurant.saturday_second_closetime);
        tvSundayE.setText(loggedInRestaurant.sunday_second_opentime + " - " + loggedInRestaurant.sunday_second_closetime);
    }

    /**
     * These are the morning range bars, one per weekday; each one's thumbs stand for that day's
     * first_* open and close times in minutes since midnight.
     */
    RangeSeekBar rangeMondayM;
    RangeSeekBar rangeTuesdayM;
    RangeSeekBar rangeWednesdayM;
    RangeSeekBar rangeThursdayM;
    RangeSeekBar rangeFridayM;
    RangeSeekBar rangeSaturdayM;
    RangeSeekBar rangeSundayM;
    /**
     * Wires the morning bars and edit links. A bar change turns both thumb positions into strings
     * with convertToHHMM, stores them in the day's first_* fields and refreshes the labels. An
     * edit-link tap opens a picker, whose result is stored in the same fields and then moved onto
     * the bar.
     */
    private void rangeMorningListeners() {

        rangeMondayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.monday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.monday_first_closetime = convertToHHMM(rightValue);
                // Refreshes all labels, not only Monday's, because updateTextViews has no per-day
                // form.
                updateTextViews();
            }

            // The touch start and end callbacks do nothing. The fields are already kept current
            // during a drag by onRangeChanged, so no extra work is needed when the finger lifts.
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This Tuesday handler repeats the Monday pattern. When changing any one block, the bar
        // variable and the first_* field pair must name the same day, or one day's drag would
        // rewrite another day's times.
        rangeTuesdayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Tuesday's left thumb becomes the open time and its right thumb the close time.
                // This matches the order updateViews uses when it places the thumbs.
                loggedInRestaurant.tuesday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.tuesday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Wednesday morning bar; it writes only the wednesday_first_* pair.
        rangeWednesdayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The values are converted the same way as for Monday; the fractions of a minute
                // are dropped inside convertToHHMM.
                loggedInRestaurant.wednesday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.wednesday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Thursday morning bar; it writes only the thursday_first_* pair.
        rangeThursdayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.thursday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.thursday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Friday morning bar; it writes only the friday_first_* pair.
        rangeFridayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.friday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.friday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Saturday morning bar; it writes only the saturday_first_* pair.
        rangeSaturdayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.saturday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.saturday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the last morning bar, Sunday. After this block, each of the seven morning bars
        // has a listener.
        rangeSundayM.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.sunday_first_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.sunday_first_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Opens the picker preloaded with the current Monday morning strings and a title naming
        // the day and window. Every picker on this screen uses the same fragment tag, "time".
        tvEditMondayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set monday morning time", loggedInRestaurant.monday_first_opentime, loggedInRestaurant.monday_first_closetime);
            // The dismiss listener is attached right after show. show only schedules the fragment
            // transaction, so the listener is in place before the user can pick a time.
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.monday_first_opentime = from;
                    loggedInRestaurant.monday_first_closetime = to;

                    // The labels are refreshed from the picked strings first, and then the bar is
                    // moved to the same window so the thumbs match the label.
                    updateTextViews();
                    rangeMondayM.setProgress(convertToMinutes(loggedInRestaurant.monday_first_opentime), convertToMinutes(loggedInRestaurant.monday_first_closetime));
                }

                // The filter and Date overloads come from the shared FilterDialogDismissListener
                // interface and do nothing on this screen.
                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Tuesday morning picker follows the same pattern as Monday and writes the
        // tuesday_first_* pair.
        tvEditTuesdayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set tuesday morning time", loggedInRestaurant.tuesday_first_opentime, loggedInRestaurant.tuesday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.tuesday_first_opentime = from;
                    loggedInRestaurant.tuesday_first_closetime = to;

                    updateTextViews();
                    // Moving the bar after the fields are set keeps the thumbs in line with the
                    // label just refreshed.
                    rangeTuesdayM.setProgress(convertToMinutes(loggedInRestaurant.tuesday_first_opentime), convertToMinutes(loggedInRestaurant.tuesday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Wednesday morning picker writes the wednesday_first_* pair and then repositions
        // rangeWednesdayM.
        tvEditWednesdayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set wednesday morning time", loggedInRestaurant.wednesday_first_opentime, loggedInRestaurant.wednesday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.wednesday_first_opentime = from;
                    loggedInRestaurant.wednesday_first_closetime = to;

                    updateTextViews();
                    rangeWednesdayM.setProgress(convertToMinutes(loggedInRestaurant.wednesday_first_opentime), convertToMinutes(loggedInRestaurant.wednesday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Thursday morning picker writes the thursday_first_* pair and then repositions
        // rangeThursdayM.
        tvEditThursdayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set thursday morning time", loggedInRestaurant.thursday_first_opentime, loggedInRestaurant.thursday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.thursday_first_opentime = from;
                    loggedInRestaurant.thursday_first_closetime = to;

                    updateTextViews();
                    rangeThursdayM.setProgress(convertToMinutes(loggedInRestaurant.thursday_first_opentime), convertToMinutes(loggedInRestaurant.thursday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Friday morning picker writes the friday_first_* pair and then repositions
        // rangeFridayM.
        tvEditFridayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set friday morning time", loggedInRestaurant.friday_first_opentime, loggedInRestaurant.friday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.friday_first_opentime = from;
                    loggedInRestaurant.friday_first_closetime = to;

                    updateTextViews();
                    rangeFridayM.setProgress(convertToMinutes(loggedInRestaurant.friday_first_opentime), convertToMinutes(loggedInRestaurant.friday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Saturday morning picker writes the saturday_first_* pair and then repositions
        // rangeSaturdayM.
        tvEditSaturdayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set saturday morning time", loggedInRestaurant.saturday_first_opentime, loggedInRestaurant.saturday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.saturday_first_opentime = from;
                    loggedInRestaurant.saturday_first_closetime = to;

                    updateTextViews();
                    rangeSaturdayM.setProgress(convertToMinutes(loggedInRestaurant.saturday_first_opentime), convertToMinutes(loggedInRestaurant.saturday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Sunday morning picker writes the sunday_first_* pair and then repositions
        // rangeSundayM.
        tvEditSundayM.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set sunday morning time", loggedInRestaurant.sunday_first_opentime, loggedInRestaurant.sunday_first_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.sunday_first_opentime = from;
                    loggedInRestaurant.sunday_first_closetime = to;

                    updateTextViews();
                    rangeSundayM.setProgress(convertToMinutes(loggedInRestaurant.sunday_first_opentime), convertToMinutes(loggedInRestaurant.sunday_first_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });

    }


    /**
     * Mirrors rangeMorningListeners for the evening list. Every handler here writes a day's
     * second_* open and close fields instead of first_*, and all other steps are the same.
     */
    private void rangeEveningListeners() {

        rangeMondayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Monday's evening thumbs are stored as strings through convertToHHMM, just like
                // the morning ones.
                loggedInRestaurant.monday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.monday_second_closetime = convertToHHMM(rightValue);
                // This calls the same full label refresh as the morning handlers, which also
                // redraws the evening labels.
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Tuesday evening bar; it writes the tuesday_second_* pair.
        rangeTuesdayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.tuesday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.tuesday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Wednesday evening bar; it writes the wednesday_second_* pair.
        rangeWednesdayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.wednesday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.wednesday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Thursday evening bar; it writes the thursday_second_* pair.
        rangeThursdayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.thursday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.thursday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Friday evening bar; it writes the friday_second_* pair.
        rangeFridayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.friday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.friday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Saturday evening bar; it writes the saturday_second_* pair.
        rangeSaturdayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.saturday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.saturday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // This is the Sunday evening bar; it writes the sunday_second_* pair. After this block,
        // each evening bar has a listener.
        rangeSundayE.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                loggedInRestaurant.sunday_second_opentime = convertToHHMM(leftValue);
                loggedInRestaurant.sunday_second_closetime = convertToHHMM(rightValue);
                updateTextViews();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // The evening pickers say "evening" in the title and are preloaded with the day's second_*
        // strings. Otherwise they behave like the morning pickers.
        tvEditMondayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set monday evening time", loggedInRestaurant.monday_second_opentime, loggedInRestaurant.monday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.monday_second_opentime = from;
                    loggedInRestaurant.monday_second_closetime = to;

                    updateTextViews();
                    rangeMondayE.setProgress(convertToMinutes(loggedInRestaurant.monday_second_opentime), convertToMinutes(loggedInRestaurant.monday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Tuesday evening picker writes the tuesday_second_* pair and then repositions
        // rangeTuesdayE.
        tvEditTuesdayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set tuesday evening time", loggedInRestaurant.tuesday_second_opentime, loggedInRestaurant.tuesday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.tuesday_second_opentime = from;
                    loggedInRestaurant.tuesday_second_closetime = to;

                    updateTextViews();
                    rangeTuesdayE.setProgress(convertToMinutes(loggedInRestaurant.tuesday_second_opentime), convertToMinutes(loggedInRestaurant.tuesday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Wednesday evening picker writes the wednesday_second_* pair and then repositions
        // rangeWednesdayE.
        tvEditWednesdayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set wednesday evening time", loggedInRestaurant.wednesday_second_opentime, loggedInRestaurant.wednesday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.wednesday_second_opentime = from;
                    loggedInRestaurant.wednesday_second_closetime = to;

                    updateTextViews();
                    rangeWednesdayE.setProgress(convertToMinutes(loggedInRestaurant.wednesday_second_opentime), convertToMinutes(loggedInRestaurant.wednesday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Thursday evening picker writes the thursday_second_* pair and then repositions
        // rangeThursdayE.
        tvEditThursdayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set thursday evening time", loggedInRestaurant.thursday_second_opentime, loggedInRestaurant.thursday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.thursday_second_opentime = from;
                    loggedInRestaurant.thursday_second_closetime = to;

                    updateTextViews();
                    rangeThursdayE.setProgress(convertToMinutes(loggedInRestaurant.thursday_second_opentime), convertToMinutes(loggedInRestaurant.thursday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Friday evening picker writes the friday_second_* pair and then repositions
        // rangeFridayE.
        tvEditFridayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set friday evening time", loggedInRestaurant.friday_second_opentime, loggedInRestaurant.friday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.friday_second_opentime = from;
                    loggedInRestaurant.friday_second_closetime = to;

                    updateTextViews();
                    rangeFridayE.setProgress(convertToMinutes(loggedInRestaurant.friday_second_opentime), convertToMinutes(loggedInRestaurant.friday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Saturday evening picker writes the saturday_second_* pair and then repositions
        // rangeSaturdayE.
        tvEditSaturdayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set saturday evening time", loggedInRestaurant.saturday_second_opentime, loggedInRestaurant.saturday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.saturday_second_opentime = from;
                    loggedInRestaurant.saturday_second_closetime = to;

                    updateTextViews();
                    rangeSaturdayE.setProgress(convertToMinutes(loggedInRestaurant.saturday_second_opentime), convertToMinutes(loggedInRestaurant.saturday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });
        // The Sunday evening picker writes the sunday_second_* pair and then repositions
        // rangeSundayE.
        tvEditSundayE.setOnClickListener(v ->{
            TimeRangePickerFragment fragment = TimeRangePickerFragment.getInstance("Set sunday evening time", loggedInRestaurant.sunday_second_opentime, loggedInRestaurant.sunday_second_closetime);
            fragment.show(getActivity().getSupportFragmentManager(), "time");
            fragment.setDialogDismissListener(new FilterDialogDismissListener() {
                @Override
                public void onDialogDismiss(String from, String to) {
                    loggedInRestaurant.sunday_second_opentime = from;
                    loggedInRestaurant.sunday_second_closetime = to;

                    updateTextViews();
                    rangeSundayE.setProgress(convertToMinutes(loggedInRestaurant.sunday_second_opentime), convertToMinutes(loggedInRestaurant.sunday_second_closetime));
                }

                @Override
                public void onDialogDismiss(String filter, String from, String to) {

                }

                @Override
                public void onDialogDismiss(Date from, Date to) {

                }
            });
        });

    }

    /**
     * Both switches of a day get the same listener instance, so toggling either one relabels both
     * and sets the day's single status field. The listener does not change the other switch's
     * checked state.
     */
    private void switchListeners() {
        swMondayM.setOnCheckedChangeListener(mondayCheckListener);
        swTuesdayM.setOnCheckedChangeListener(tuesdayCheckListener);
        swWednesdayM.setOnCheckedChangeListener(wednesdayCheckListener);
        swThursdayM.setOnCheckedChangeListener(thursdayCheckListener);
        swFridayM.setOnCheckedChangeListener(fridayCheckListener);
        swSaturdayM.setOnCheckedChangeListener(saturdayCheckListener);
        swSundayM.setOnCheckedChangeListener(sundayCheckListener);

        // The evening switches reuse the morning listeners, which is what ties the two windows of
        // a day to one status.
        swMondayE.setOnCheckedChangeListener(mondayCheckListener);
        swTuesdayE.setOnCheckedChangeListener(tuesdayCheckListener);
        swWednesdayE.setOnCheckedChangeListener(wednesdayCheckListener);
        swThursdayE.setOnCheckedChangeListener(thursdayCheckListener);
        swFridayE.setOnCheckedChangeListener(fridayCheckListener);
        swSaturdayE.setOnCheckedChangeListener(saturdayCheckListener);
        swSundayE.setOnCheckedChangeListener(sundayCheckListener);
    }

    /**
     * These labels show each window as "open - close" and are written only by updateTextViews.
     */
    TextView tvMondayM, tvTuesdayM, tvWednesdayM, tvThursdayM, tvFridayM, tvSaturdayM, tvSundayM,
            tvMondayE, tvTuesdayE, tvWednesdayE, tvThursdayE, tvFridayE, tvSaturdayE, tvSundayE;

    /**
     * These are the tab headers and the two day lists; the tab click handlers make exactly one
     * list VISIBLE and the other GONE.
     */
    LinearLayout llMorningTab, llEveningTab, llMorning, llEvening;
    /**
     * These are the edit links that open the time picker. Each day's check listener enables or
     * disables both of that day's links.
     */
    TextView tvEditMondayM, tvEditTuesdayM, tvEditWednesdayM, tvEditThursdayM, tvEditFridayM, tvEditSaturdayM, tvEditSundayM,
            tvEditMondayE, tvEditTuesdayE, tvEditWednesdayE, tvEditThursdayE, tvEditFridayE, tvEditSaturdayE, tvEditSundayE;

    /**
     * These are the open or closed switches, paired by day. Both switches of a pair always receive
     * the same listener.
     */
    SwitchCompat swMondayM, swTuesdayM, swWednesdayM, swThursdayM, swFridayM, swSaturdayM, swSundayM,
            swMondayE, swTuesdayE, swWednesdayE, swThursdayE, swFridayE, swSaturdayE, swSundayE;

    /**
     * These are the row layouts for each day and window. They are only looked up in initViews.
     */
    LinearLayout llMondayM, llTuesdayM, llWednesdayM, llThursdayM, llFridayM, llSaturdayM, llSundayM,
            llMondayE, llTuesdayE, llWednesdayE, llThursdayE, llFridayE, llSaturdayE, llSundayE;

    /**
     * These are the tab indicators; after onViewCreated one is VISIBLE and the other INVISIBLE.
     */
    View vMorning, vEvening;

    /**
     * These are the evening bars, declared apart from the morning ones but used the same way.
     */
    RangeSeekBar rangeMondayE;
    RangeSeekBar rangeTuesdayE;
    RangeSeekBar rangeWednesdayE;
    RangeSeekBar rangeThursdayE;
    RangeSeekBar rangeFridayE;
    RangeSeekBar rangeSaturdayE;
    RangeSeekBar rangeSundayE;

    /**
     * Checked means open. Both Monday switches then read "Open", and monday_status becomes the
     * empty string. Unchecked writes "Close", which the equalsIgnoreCase("close") test in
     * updateViews reads back as closed.
     */
    CompoundButton.OnCheckedChangeListener mondayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swMondayM.setText("Open");
            swMondayE.setText("Open");
            loggedInRestaurant.monday_status = "";
        } else {

            swMondayM.setText("Closed");
            swMondayE.setText("Closed");
            loggedInRestaurant.monday_status = "Close";
        }

        // Disabling both windows' bars and edit links stops a closed day's times from being
        // edited. The stored times are kept, and saveDetails still sends them, because it filters
        // by key name, not by status.
        rangeMondayM.setEnabled(isChecked);
        rangeMondayE.setEnabled(isChecked);
        tvEditMondayM.setEnabled(isChecked);
        tvEditMondayE.setEnabled(isChecked);
    };

    /**
     * This is the Tuesday listener. buttonView is ignored, so it makes no difference which of the
     * two Tuesday switches fired.
     */
    CompoundButton.OnCheckedChangeListener tuesdayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swTuesdayM.setText("Open");
            swTuesdayE.setText("Open");
            // The empty string stands for open here; only a value matching "close" is treated as
            // closed.
            loggedInRestaurant.tuesday_status = "";
        } else {

            swTuesdayM.setText("Closed");
            swTuesdayE.setText("Closed");
            loggedInRestaurant.tuesday_status = "Close";
        }

        rangeTuesdayM.setEnabled(isChecked);
        rangeTuesdayE.setEnabled(isChecked);
        tvEditTuesdayM.setEnabled(isChecked);
        tvEditTuesdayE.setEnabled(isChecked);
    };

    /**
     * This is the Wednesday listener; it follows the same pattern and writes wednesday_status.
     */
    CompoundButton.OnCheckedChangeListener wednesdayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swWednesdayM.setText("Open");
            swWednesdayE.setText("Open");
            loggedInRestaurant.wednesday_status = "";
        } else {

            swWednesdayM.setText("Closed");
            swWednesdayE.setText("Closed");
            loggedInRestaurant.wednesday_status = "Close";
        }

        rangeWednesdayM.setEnabled(isChecked);
        rangeWednesdayE.setEnabled(isChecked);
        tvEditWednesdayM.setEnabled(isChecked);
        tvEditWednesdayE.setEnabled(isChecked);
    };

    /**
     * This is the Thursday listener; it follows the same pattern and writes thursday_status.
     */
    CompoundButton.OnCheckedChangeListener thursdayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swThursdayM.setText("Open");
            swThursdayE.setText("Open");
            loggedInRestaurant.thursday_status = "";
        } else {

            swThursdayM.setText("Closed");
            swThursdayE.setText("Closed");
            loggedInRestaurant.thursday_status = "Close";
        }

        rangeThursdayM.setEnabled(isChecked);
        rangeThursdayE.setEnabled(isChecked);
        tvEditThursdayM.setEnabled(isChecked);
        tvEditThursdayE.setEnabled(isChecked);
    };

    /**
     * This is the Friday listener; it follows the same pattern and writes friday_status.
     */
    CompoundButton.OnCheckedChangeListener fridayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swFridayM.setText("Open");
            swFridayE.setText("Open");
            loggedInRestaurant.friday_status = "";
        } else {

            swFridayM.setText("Closed");
            swFridayE.setText("Closed");
            loggedInRestaurant.friday_status = "Close";
        }

        rangeFridayM.setEnabled(isChecked);
        rangeFridayE.setEnabled(isChecked);
        tvEditFridayM.setEnabled(isChecked);
        tvEditFridayE.setEnabled(isChecked);
    };

    /**
     * This is the Saturday listener; it follows the same pattern and writes saturday_status.
     */
    CompoundButton.OnCheckedChangeListener saturdayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swSaturdayM.setText("Open");
            swSaturdayE.setText("Open");
            loggedInRestaurant.saturday_status = "";
        } else {

            swSaturdayM.setText("Closed");
            swSaturdayE.setText("Closed");
            loggedInRestaurant.saturday_status = "Close";
        }

        rangeSaturdayM.setEnabled(isChecked);
        rangeSaturdayE.setEnabled(isChecked);
        tvEditSaturdayM.setEnabled(isChecked);
        tvEditSaturdayE.setEnabled(isChecked);
    };

    /**
     * This is the Sunday listener; it follows the same pattern and writes sunday_status.
     */
    CompoundButton.OnCheckedChangeListener sundayCheckListener = (buttonView, isChecked) -> {
        if (isChecked){

            swSundayM.setText("Open");
            swSundayE.setText("Open");
            loggedInRestaurant.sunday_status = "";
        } else {

            swSundayM.setText("Closed");
            swSundayE.setText("Closed");
            loggedInRestaurant.sunday_status = "Close";
        }

        // Like every day listener, it ends by enabling or disabling the day's controls in both
        // windows together.
        rangeSundayM.setEnabled(isChecked);
        rangeSundayE.setEnabled(isChecked);
        tvEditSundayM.setEnabled(isChecked);
        tvEditSundayE.setEnabled(isChecked);
    };

    /**
     * Shows the progress dialog and copies the time and status fields of loggedInRestaurant into a
     * flat string map. It posts that map as a JSON body to the restaurant's endpoint and, on
     * success, calls fetchProfile so the screen shows the server's copy.
     */
    private void saveDetails() throws JSONException {
        if (getActivity()!= null) {
            // runOnUiThread runs the show at once when already on the UI thread, as it is when
            // called from the button, and posts it otherwise.
            getActivity().runOnUiThread(() -> progressDialog.show());
        }
        HashMap<String, String> params = new HashMap<>();

        Gson gson = new Gson();

        // Serialising with Gson gives keys named after the model's fields. Gson leaves out null
        // fields by default, so a time that is null is simply absent from the request.
        String json = gson.toJson(loggedInRestaurant);

        // Only the opening/closing times and per-day status fields are sent
        JSONObject o = new JSONObject(json);
        // Each key is read with getString before the name tests decide whether it is kept. Every
        // value placed in params is therefore a string.
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            String v = o.getString(k);
            // These are substring tests, not exact names. "monday_first_opentime" matches
            // "opentime", and "monday_status" matches "day_status" because each weekday name ends
            // in "day". The two ifs are independent, so a key matching both would be put twice
            // with the same value.
            if(k.contains("closetime") || k.contains("opentime")) {
                params.put(k, v);
            } if(k.contains("day_status")) {
                params.put(k, v);
            }
        }

        // The id is appended straight onto ApiEndPoints.restaurants, so that constant must end
        // where an id can follow. The POST response is parsed as RestaurantUser but not used, and
        // the fresh state comes from the GET in fetchProfile.
        AndroidNetworking.post(ApiEndPoints.restaurants + loggedInRestaurant.id)
                .addApplicationJsonBody(params)
            .build()
                .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                    @Override
                    public void onResponse(RestaurantUser response) {
                        // The dialog is dismissed here and then shown again by fetchProfile, so
                        // there are two steps of progress, one per request.
                        if (getActivity()!= null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        try {
                            // fetchProfile starts the second request. Any exception from starting
                            // it is printed and the user stays on the screen with the local edits.
                            fetchProfile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure only the dialog is closed. loggedInRestaurant keeps the local
                        // edits, nothing is reloaded, and no message is shown.
                        if (getActivity()!= null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                    }
                });
    }

    /**
     * Reloads the restaurant by GET from the same endpoint used for the save. It stores the result
     * in preferences and redraws both windows, all switches and all labels from it.
     */
    private void fetchProfile() {
        if (getActivity()!= null) {
            getActivity().runOnUiThread(() -> progressDialog.show());
        }
        AndroidNetworking.get(ApiEndPoints.restaurants + loggedInRestaurant.id)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity()!= null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        try {
                            // The response is parsed into RestaurantUser and saved. The site
                            // settings are then saved from the object read back from preferences,
                            // not from the freshly parsed one.
                            myApp.getMyPreferences().saveLoggedInRestaurant(new Gson().fromJson(response.toString(), RestaurantUser.class));
                            myApp.getMyPreferences().saveSiteSettings(myApp.getMyPreferences().getLoggedInRestaurant().site_setting);

                            // From here the fragment edits the object returned by
                            // getLoggedInRestaurant, and updateViews and updateTextViews redraw
                            // from it. An exception in any of these steps is printed, leaving the
                            // screen as far as the failing step got.
                            loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

                            updateViews();
                            updateTextViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // If the GET fails, only the dialog is closed. The save has already
                        // succeeded, but the screen keeps its local values.
                        if (getActivity()!= null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                    }
                });
    }

    /**
     * Turns a bar position in minutes into the display string. For example, 570.0 gives hours 9
     * and minute 30, and so the string "09:30". That string is then passed to
     * CommonFunctions.formatUnknownDateTime with input pattern HH:mm and output pattern hh:mm a.
     */
    private String convertToHHMM(float minutes) {
        int hours = (int) (minutes / 60);
        // The remainder keeps the fraction, so 750.5 % 60 is 30.5. The int cast on the next line
        // drops it, so 750.5 still yields hours 12 and minute 30.
        minutes = minutes % 60;
        int minute = (int) minutes;
        // %02d pads to two digits, so 8 hours and 5 minutes become "08:05", which fits the
        // two-digit HH:mm pattern given to formatUnknownDateTime.
        String s = String.format("%02d:%02d", hours, minute) ;
        return CommonFunctions.formatUnknownDateTime(s, "HH:mm", "hh:mm a");
    }

    /**
     * Does the reverse of convertToHHMM. The stored string goes through formatUnknownDateTime with
     * input pattern hh:mm a and output pattern HH:mm, and the result is split on ':'. If that
     * gives "21:15", the method returns 21 * 60 + 15 = 1275.
     */
    private int convertToMinutes(String hhmm) {
        String s = CommonFunctions.formatUnknownDateTime(hhmm, "hh:mm a", "HH:mm") ;
        String[] arr = s.split(":");
        // Only the first two parts are read. A result without ':' makes arr[1] throw
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException; neither is caught here.
        return Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]);
    }

}
