/*
 * Builds one ViewPager page for each review, inflating recent_review_items and filling it with the
 * rating text and stars, message, first name and reformatted date. Each page view is added to the
 * container and also returned as the page key, so isViewFromObject matches by identity and
 * destroyItem removes that same view.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.LatestReviewModel;

import java.util.ArrayList;

public class RecentReviewViewPagerAdapter extends PagerAdapter {
    private ArrayList<Object> reviewArrayList;
    private Activity activity;
    private LayoutInflater layoutInflater;

    public RecentReviewViewPagerAdapter(Activity activity, ArrayList<Object> reviewArrayList) {
        this.activity = activity;
        this.reviewArrayList = reviewArrayList;
    }

    @Override
    public int getCount() {
        return reviewArrayList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the activity on each page creation and kept in a field.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the page is attached only by the addView call below.
        View view = layoutInflater.inflate(R.layout.recent_review_items, null);
        // The cast requires every list element to be a LatestReviewModel.
        LatestReviewModel model = (LatestReviewModel) reviewArrayList.get(position);
        TextView tvRating = view.findViewById(R.id.tvRating);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        SimpleRatingBar rating = view.findViewById(R.id.rating);

        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvName = view.findViewById(R.id.tvName);
        // The rating string is shown as a fraction and parsed for the star bar; for example, "4.5"
        // shows "4.5/5" and sets 4.5 stars. A missing rating shows "0/0" and leaves the bar
        // untouched.
        if (!Validators.isNullOrEmpty(model.rating)) {
            tvRating.setText(model.rating + "/5");
            rating.setRating(Float.parseFloat(model.rating));
        } else
            tvRating.setText("0/0");
        tvMessage.setText(model.message);
        tvName.setText(model.first_name);
        // Converts the created value from "yyyy-MM-dd" to "dd/MM/yyyy" for display.
        tvDate.setText(CommonFunctions.formatUnknownDateTime(model.created, "yyyy-MM-dd", "dd/MM/yyyy"));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so reference identity is the whole test.
        return view == object;
    }
}
