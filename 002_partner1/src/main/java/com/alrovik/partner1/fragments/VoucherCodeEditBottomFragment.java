/*
 * Bottom sheet that fills a Voucher from its form and returns it through the dismiss listener.
 * getInstance passes the voucher as JSON in the arguments, and manageIntents reads it back into a
 * separate copy. initViews either seeds a new voucher or loads an existing one into the fields and
 * the date calendars. setListeners ties the radio groups to field visibility and the date rows to
 * pickers that keep from no later than to. save validates the form, copies every field into the
 * voucher and dismisses.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.Voucher;

import java.util.Calendar;
import java.util.UUID;

/**
 * Bottom sheet to add or edit a voucher code: code, value type (price, percentage or free
 * delivery) and value, minimum order, single or multiple use, app or web, order types and the
 * valid dates. Save hands the filled Voucher back through the dismiss listener; the close button
 * hands back nothing.
 */
public class VoucherCodeEditBottomFragment extends BaseBottomSheet {

    /**
     * A copy rebuilt from JSON, so edits here never touch the caller's object until save hands
     * this one back.
     */
    private Voucher voucher;
    /**
     * The valid-from and valid-to dates; only their date parts are saved, as yyyy-MM-dd.
     */
    private final Calendar fromCalendar = Calendar.getInstance(), toCalendar = Calendar.getInstance();
    private TextView tvFromDate, tvToDate;
    private AppCompatEditText etCode, etOfferValue, etMinimumValue, etMultipleTimes;
    private RadioGroup rgOffer, rgUses, rgDevices;
    private CheckBox cbDelivery, cbCollection, cbDinein;
    private MaterialButton btnSubmit;
    private DialogDismissListener dialogDismissListener;

    /** A null voucher opens the sheet for a new one. */
    public static VoucherCodeEditBottomFragment getInstance(Voucher voucher) {
        VoucherCodeEditBottomFragment fragment = new VoucherCodeEditBottomFragment();
        Bundle bundle = new Bundle();
        // Gson writes a null voucher as 'null', which reads back as null in manageIntents and so
        // selects the new-voucher path.
        bundle.putString("voucher", new Gson().toJson(voucher));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_voucher, container, false);
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        // Reads back the JSON that getInstance stored under 'voucher'.
        voucher = new Gson().fromJson((String) intentExtrasData.get("voucher"), Voucher.class);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        etCode = view.findViewById(R.id.etCode);
        etOfferValue = view.findViewById(R.id.etOfferValue);
        etMinimumValue = view.findViewById(R.id.etMin);
        etMultipleTimes = view.findViewById(R.id.etMultipleTimes);
        rgOffer = view.findViewById(R.id.rgOffer);
        rgUses = view.findViewById(R.id.rgUses);
        rgDevices = view.findViewById(R.id.rgDevices);
        cbDelivery = view.findViewById(R.id.cbDelivery);
        cbCollection = view.findViewById(R.id.cbCollection);
        cbDinein = view.findViewById(R.id.cbDinein);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        if (voucher == null) {
            voucher = new Voucher();
            // A new voucher gets a random UUID id, the logged-in restaurant's id and status '1'.
            voucher.id = UUID.randomUUID().toString();
            voucher.restaurant_id = loggedInRestaurant.id;
            voucher.status = "1";
            // For example, a voucher opened on the 10th runs from the 10th to the 16th, seven days
            // counting both ends.
            toCalendar.add(Calendar.DAY_OF_MONTH, 6);
        } else {
            // Stored dates are parsed with yyyy-MM-dd, the same pattern save writes.
            fromCalendar.setTime(CommonFunctions.convertStringDateToDate(voucher.voucher_from, "yyyy-MM-dd"));
            toCalendar.setTime(CommonFunctions.convertStringDateToDate(voucher.voucher_to, "yyyy-MM-dd"));
            etCode.setText(voucher.voucher_code);
            // A zero or negative amount is shown as an empty field rather than as 0.
            etOfferValue.setText(voucher.offer_value > 0 ? MyApp.df.format(voucher.offer_value) : "");
            etMinimumValue.setText(voucher.minimum_value > 0 ? MyApp.df.format(voucher.minimum_value) : "");
            etMultipleTimes.setText(voucher.multiple_value > 0 ? String.valueOf(voucher.multiple_value) : "");
        }
        // Unknown or null stored values fall back to price, single use and app.
        rgOffer.check("percentage".equals(voucher.offer_mode) ? R.id.rbPercentage : "free_delivery".equals(voucher.offer_mode) ? R.id.rbFreeDelivery : R.id.rbPrice);
        rgUses.check("multiple".equals(voucher.type_offer) ? R.id.rbMultiple : R.id.rbSingle);
        rgDevices.check("web".equals(voucher.device_type) ? R.id.rbWeb : R.id.rbApp);
        // Visibility is set here from the checked buttons, so the form matches the stored voucher
        // without relying on the change listeners.
        etOfferValue.setVisibility(rgOffer.getCheckedRadioButtonId() == R.id.rbFreeDelivery ? View.GONE : View.VISIBLE);
        etMultipleTimes.setVisibility(rgUses.getCheckedRadioButtonId() == R.id.rbSingle ? View.GONE : View.VISIBLE);
        cbDelivery.setChecked(voucher.delivery_type);
        cbCollection.setChecked(voucher.pickup_type);
        cbDinein.setChecked(voucher.dinein_type);
        showDates();
    }

    private void showDates() {
        tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rgOffer.setOnCheckedChangeListener((group, id) -> etOfferValue.setVisibility(id == R.id.rbFreeDelivery ? View.GONE : View.VISIBLE));
        rgUses.setOnCheckedChangeListener((group, id) -> etMultipleTimes.setVisibility(id == R.id.rbSingle ? View.GONE : View.VISIBLE));
        // The from picker is capped at the to date and the to picker starts at the from date, so
        // picking keeps from no later than to.
        getView().findViewById(R.id.llFromDate).setOnClickListener(v -> pickDate(fromCalendar, null, toCalendar));
        getView().findViewById(R.id.llToDate).setOnClickListener(v -> pickDate(toCalendar, fromCalendar, null));
        btnSubmit.setOnClickListener(v -> save());
    }

    private void pickDate(Calendar calendar, Calendar min, Calendar max) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            // Only year, month and day change; the calendar keeps its time of day.
            calendar.set(year, month, day);
            showDates();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // The limits are set after show, using the other calendar's value at the moment the picker
        // opens.
        if (min != null) dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        if (max != null) dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
    }

    private void save() {
        String code = etCode.getText().toString().trim();
        boolean freeDelivery = rgOffer.getCheckedRadioButtonId() == R.id.rbFreeDelivery;
        // The checks run in order: code, then offer value unless the voucher is free delivery,
        // then at least one order type. The first failure stops the save.
        if (Validators.isNullOrEmpty(code)) {
            etCode.setError("Please enter voucher code");
            return;
        }
        if (!freeDelivery && Validators.isNullOrEmpty(etOfferValue.getText().toString())) {
            etOfferValue.setError("Please enter offer value");
            return;
        }
        if (!cbDelivery.isChecked() && !cbCollection.isChecked() && !cbDinein.isChecked()) {
            CommonFunctions.showSnackBar(getActivity(), getView(), "Please select order type");
            return;
        }
        voucher.voucher_code = code;
        voucher.offer_mode = freeDelivery ? "free_delivery" : rgOffer.getCheckedRadioButtonId() == R.id.rbPercentage ? "percentage" : "price";
        // Free delivery stores an offer value of 0; otherwise the typed text is parsed as a float.
        voucher.offer_value = freeDelivery ? 0 : Float.parseFloat(etOfferValue.getText().toString());
        // A blank minimum becomes 0.
        voucher.minimum_value = Validators.isNullOrEmpty(etMinimumValue.getText().toString()) ? 0 : Float.parseFloat(etMinimumValue.getText().toString());
        voucher.type_offer = rgUses.getCheckedRadioButtonId() == R.id.rbMultiple ? "multiple" : "single";
        // Single use always stores 1; multiple use stores the typed count, or 1 if the field is
        // blank.
        voucher.multiple_value = voucher.type_offer.equals("multiple") && !Validators.isNullOrEmpty(etMultipleTimes.getText().toString())
                ? Integer.parseInt(etMultipleTimes.getText().toString()) : 1;
        voucher.device_type = rgDevices.getCheckedRadioButtonId() == R.id.rbWeb ? "web" : "app";
        voucher.delivery_type = cbDelivery.isChecked();
        voucher.pickup_type = cbCollection.isChecked();
        voucher.dinein_type = cbDinein.isChecked();
        // Both dates are written back from the calendars as yyyy-MM-dd strings.
        voucher.voucher_from = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
        voucher.voucher_to = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
        // The filled voucher goes to the listener, if one is set, before the sheet closes.
        if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(voucher);
        dismiss();
    }
}
