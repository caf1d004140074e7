/*
 * Offers a choice of one to five hours and schedules a reminder that many hours before a pre-order
 * is due. The order travels as Gson JSON in the arguments. initViews decodes it and builds one
 * radio button per entry of HOURS, each tagged with its hour count. setReminder turns the order's
 * delivery date and time into a Calendar and steps it back by the chosen hours. It then passes the
 * month, a day offset, the hour and the minute to NotificationScheduler.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.services_receivers.NotificationScheduler;
import com.alrovik.partner1.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * Sets a reminder a chosen number of hours before a pre-order is due, through
 * NotificationScheduler.
 */
public class PreorderSetReminderFragment extends BaseBottomSheet {

    /**
     * Each value becomes one radio option and that option's tag. The tag is the only link from a
     * button back to its hour count.
     */
    private static final int[] HOURS = {1, 2, 3, 4, 5};

    private OrderDetail orderDetail;
    private RadioGroup rgTime;

    public static PreorderSetReminderFragment getInstance(OrderDetail orderDetail) {
        PreorderSetReminderFragment fragment = new PreorderSetReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", new Gson().toJson(orderDetail));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preorder_setreminder, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Decodes the JSON stored under the same "order" key that getInstance wrote.
        orderDetail = new Gson().fromJson((String) intentExtrasData.get("order"), OrderDetail.class);
        ivClose = view.findViewById(R.id.ivClose);
        rgTime = view.findViewById(R.id.rgTime);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Remind me before order #" + orderDetail.order_number);
        for (int hours : HOURS) {
            RadioButton radioButton = new RadioButton(requireContext());
            radioButton.setText(hours + (hours == 1 ? " hour before" : " hours before"));
            radioButton.setTag(hours);
            rgTime.addView(radioButton);
        }
        view.findViewById(R.id.btnReminder).setOnClickListener(v -> setReminder());
    }

    private void setReminder() {
        RadioButton checked = rgTime.findViewById(rgTime.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.makeToast(getActivity(), "Please select when to remind you");
            return;
        }
        // Keeps only the part of delivery_date before any "T" and appends the converted time. The
        // pattern needs a 12-hour time with AM/PM, so convertTimeFormat must yield that form.
        Date due = CommonFunctions.convertStringDateToDate(orderDetail.delivery_date.split("T")[0] + " "
                + CommonFunctions.convertTimeFormat(orderDetail.delivery_time), "yyyy-MM-dd hh:mm a");
        Calendar target = Calendar.getInstance();
        target.setTime(due);
        // The tag unboxes back to the hour count. A negative add rolls across midnight, so 01:30
        // less 2 hours becomes 23:30 on the previous day, and the day offset below is computed
        // from that earlier day.
        target.add(Calendar.HOUR_OF_DAY, -(int) checked.getTag());
        // setReminder adds the date to today's day of the month (in the given month).
        NotificationScheduler.setReminder(requireContext(), target.get(Calendar.MONTH),
                target.get(Calendar.DAY_OF_MONTH) - Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
        ToastUtils.makeToast(getActivity(), "Reminder set for " + CommonFunctions.formatMiliToDesireFormat(target.getTimeInMillis(), "dd/MM/yyyy hh:mm a"));
        dismiss();
    }
}
