/*
 * Shows a list of AppInfoModel entries as swipeable ViewPager pages, each page an inflated layout
 * with an image, a title and a message. The pager asks instantiateItem for a page. That method
 * adds the view to the container and returns the same view as the page key. isViewFromObject
 * matches pages by identity, and destroyItem removes the view again.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrovik.partner1.R;
import com.alrovik.partner1.models.AppInfoModel;

import java.util.ArrayList;

public class AppInfoViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<AppInfoModel> infoArrayList;

    public AppInfoViewPagerAdapter(Activity activity, ArrayList<AppInfoModel> infoArrayList) {
        this.activity = activity;
        this.infoArrayList = infoArrayList;
    }

    @Override
    public int getCount() {
        return infoArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent and attached by hand below, so layout params
        // on the item layout's root element are not applied.
        View view = layoutInflater.inflate(R.layout.fragment_app_info_item, null);
        AppInfoModel tempModel = infoArrayList.get(position);

        ImageView ivInfo = view.findViewById(R.id.ivInfo);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvTitle.setText(tempModel.title);
        tvMessage.setText(tempModel.description);
        ivInfo.setImageResource(tempModel.image);

        container.addView(view);

        return view;
    }

    /**
     * The container is cast to ViewPager, so this adapter can only be attached to a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
