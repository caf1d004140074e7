/*
 * Pages through scheduled payments in a ViewPager, with one inflated page per SchedulePayment
 * showing its title, scheduled date and week range. The key object that instantiateItem returns is
 * the page View itself. That is why isViewFromObject compares by identity and destroyItem removes
 * that same object from the pager.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.SchedulePayment;

import java.util.ArrayList;

public class ScheduledPaymentViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<SchedulePayment> payments;
    private LayoutInflater layoutInflater;

    public ScheduledPaymentViewPagerAdapter(Activity activity, ArrayList<SchedulePayment> payments){
        this.activity = activity;
        this.payments = payments;
    }


    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own View, so reference identity matches a page to its key.
        return (view == (object));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's root layout attributes are not applied
        // against the container here.
        View view = layoutInflater.inflate(R.layout.scheduled_payment_items,null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvWeekRange = view.findViewById(R.id.tvWeekRange);
        SchedulePayment payment = payments.get(position);
        // Dates arrive as yyyy-MM-dd. The scheduled date is shown as dd/MM/yyyy, and the week
        // appears as "dd/MM - dd/MM" built from weekFrom and weekTo.
        tvDate.setText(CommonFunctions.formatUnknownDateTime(payment.scheduleDate,"yyyy-MM-dd","dd/MM/yyyy"));
        tvTitle.setText(payment.title);
       tvWeekRange.setText(CommonFunctions.formatUnknownDateTime(payment.weekFrom,"yyyy-MM-dd","dd/MM") + " - "+ CommonFunctions.formatUnknownDateTime(payment.weekTo,"yyyy-MM-dd","dd/MM"));

        // PagerAdapter expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(view);
        return view;
    }

    /**
     * Removes the view that instantiateItem added, casting the container to ViewPager.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
