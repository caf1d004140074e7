/*
 * Bottom sheet for editing an automatic discount offer, received as JSON in its arguments. It
 * fills in a from/to date range and shows or hides form fields based on radio-group choices. The
 * range lives in two Calendars plus matching yyyy-MM-dd strings. updateViews seeds the range from
 * the offer or from today, and the two date pickers bound each other so the start cannot pass the
 * end. updateViews needs the views found by initViews and the offer parsed by manageIntents before
 * it runs.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.Offer;

import java.util.Calendar;

public class AutodiscountEditBottomFragment extends BaseBottomSheet {


  /**
   * Placeholder range in yyyy-MM-dd form; updateViews replaces both values with dates taken from
   * the calendars.
   */
  private String fromDate = "2019-06-01", toDate = "2020-12-31";
  int fromDay, toDay, toMonth, toYear, fromMonth, fromYear;
  private RelativeLayout llToDate, llFromDate;
  private TextView tvToDate, tvFromDate;
  private Calendar today, fromCalendar, toCalendar;
  DialogDismissListener dialogDismissListener;

  /**
   * Serializes the offer with Gson into the "offer" argument, which manageIntents parses back.
   * Passing null stores JSON null, which leaves offer null and keeps the default range.
   */
  public static AutodiscountEditBottomFragment getInstance(Offer offer) {
    AutodiscountEditBottomFragment fragment = new AutodiscountEditBottomFragment();
    Bundle bundle = new Bundle();
    bundle.putString("offer", new Gson().toJson(offer));
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
    this.dialogDismissListener = dialogDismissListener;
  }

  /**
   * All three calendars start at the current moment; updateViews later overwrites or shifts the
   * two range calendars.
   */
  public AutodiscountEditBottomFragment() {
    // Required empty public constructor
    today = Calendar.getInstance();
    fromCalendar = Calendar.getInstance();
    toCalendar = Calendar.getInstance();
  }

  Offer offer;

  @Override
  protected void manageIntents() {
    super.manageIntents();
    if (getArguments() != null) {
      // Restores the offer from the JSON written by getInstance; with no arguments, offer stays
      // null and updateViews uses today's default range.
      offer = new Gson().fromJson(getArguments().getString("offer"), Offer.class);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_edit_autodiscount, container, false);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Needs tvFromDate and tvToDate bound by initViews before this call, or setting their text
    // fails.
    updateViews();
  }


  View shadowDivider;
  NestedScrollView nestedScrollView;

  @Override
  protected void initViews(View view) {
    super.initViews(view);
    shadowDivider = view.findViewById(R.id.shadowDivider);
    nestedScrollView = view.findViewById(R.id.nestedScroll);
    tvToDate = view.findViewById(R.id.tvToDate);
    tvFromDate = view.findViewById(R.id.tvFromDate);
    llToDate = view.findViewById(R.id.llToDate);
    llFromDate = view.findViewById(R.id.llFromDate);
    cbCollection = view.findViewById(R.id.cbCollection);
    cbDinein = view.findViewById(R.id.cbDinein);
    cbDelivery = view.findViewById(R.id.cbDelivery);
    rgDevices = view.findViewById(R.id.rgDevices);
    rgUses = view.findViewById(R.id.rgUses);
    rgOffer = view.findViewById(R.id.rgOffer);
    rbApp = view.findViewById(R.id.rbApp);
    rbWeb = view.findViewById(R.id.rbWeb);
    rbSingle = view.findViewById(R.id.rbSingle);
    rbMultiple = view.findViewById(R.id.rbMultiple);
    rbPrice = view.findViewById(R.id.rbPrice);
    rbPercentage = view.findViewById(R.id.rbPercentage);
    rbFreeDelivery = view.findViewById(R.id.rbFreeDelivery);
    etCode = view.findViewById(R.id.etCode);
    etMultipleTimes = view.findViewById(R.id.etMultipleTimes);
    etOfferValue = view.findViewById(R.id.etOfferValue);
    etMinimumValue = view.findViewById(R.id.etMin);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
    // Hides the shadow divider while the content sits at the top (scrollY 0) and shows it as soon
    // as the content scrolls down.
    nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      if (scrollY == 0) {
        shadowDivider.setVisibility(View.INVISIBLE);
      } else {
        shadowDivider.setVisibility(View.VISIBLE);
      }
    });
    rgOffer.setOnCheckedChangeListener((radioGroup, i) -> {
      // Free delivery needs no amount, so the value field is hidden and cleared; any other choice
      // shows it again.
      if (i == R.id.rbFreeDelivery && rbFreeDelivery.isChecked()) {
        etOfferValue.setVisibility(View.GONE);
        etOfferValue.setText("");
      } else {
        etOfferValue.setVisibility(View.VISIBLE);
      }
    });
    rgUses.setOnCheckedChangeListener((radioGroup, i) -> {
      // A single use needs no repeat count, so that field is hidden and emptied; any other choice
      // shows it.
      if (i == R.id.rbSingle && rbSingle.isChecked()) {
        etMultipleTimes.setVisibility(View.GONE);
        etMultipleTimes.setText("");
      } else {
        etMultipleTimes.setVisibility(View.VISIBLE);
      }
    });
    llFromDate.setOnClickListener((view) -> {
      DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
        fromDay = day;
        fromMonth = month;
        fromYear = year;
        // DatePicker months are zero-based, hence month + 1 and two-digit padding: year 2024,
        // month 0, day 5 becomes "2024-01-05".
        fromDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
        // set changes only the year, month and day, so the calendar keeps its earlier time of day.
        fromCalendar.set(year, month, day);
        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
      }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
      datePickerDialog.show();
      // Caps the start picker at the current end date so the range cannot be inverted.
      if (!Validators.isNullOrEmpty(toDate))
        datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());

    });


    llToDate.setOnClickListener((view) -> {
      DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
        toDay = day;
        toMonth = month;
        toYear = year;
        toDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
        toCalendar.set(year, month, day);
        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
      }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
      datePickerDialog.show();
      // Limits the end picker to dates on or after the current start date, for the same reason.
      if (!Validators.isNullOrEmpty(fromDate))
        datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
    });

  }

  private void updateViews() {
    if (offer != null) {
      // Both offer dates are parsed from yyyy-MM-dd text, replacing the current-time values set in
      // the constructor.
      fromCalendar.setTime(CommonFunctions.convertStringDateToDate(offer.offer_from, "yyyy-MM-dd"));
      toCalendar.setTime(CommonFunctions.convertStringDateToDate(offer.offer_to, "yyyy-MM-dd"));
    } else {
      // Without an offer, the range is a week long counting both ends: today plus six days, for
      // example from 10 March to 16 March.
      toCalendar.add(Calendar.DAY_OF_MONTH, 6);
    }
    // Keeps the string form in step with the calendars, in the same format the pickers write.
    fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
    toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
    tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
    tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
  }


  CheckBox cbDinein, cbDelivery, cbCollection;
  RadioGroup rgDevices, rgUses, rgOffer;
  RadioButton rbApp, rbWeb, rbSingle, rbMultiple, rbPrice, rbPercentage, rbFreeDelivery;
  AppCompatEditText etCode, etMultipleTimes, etOfferValue, etMinimumValue;


}
