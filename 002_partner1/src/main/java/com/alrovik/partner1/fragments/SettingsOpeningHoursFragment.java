/*
 * Serves as an opening-hours menu. It shows a delivery-hours row and a collection-hours row only
 * when the stored restaurant offers that service, and opens the matching editor for each. The
 * editors replace this fragment inside its own container, and a back-stack entry lets Back return
 * here.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;

public class SettingsOpeningHoursFragment extends BaseFragment {

    private ImageView ivBack;

    public static SettingsOpeningHoursFragment getInstance() {
        return new SettingsOpeningHoursFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_openinghours, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        LinearLayout llDeliveryHours = view.findViewById(R.id.llDeliveryHours);
        LinearLayout llCollectionHours = view.findViewById(R.id.llCollectionHours);
        ivBack = view.findViewById(R.id.ivBack);

        // The comparison ignores case, so "Yes" and "YES" both show the row; any other value hides
        // it. Both restaurant_delivery and restaurant_pickup must be non-null here.
        if (loggedInRestaurant.restaurant_delivery.equalsIgnoreCase("yes")) {
            llDeliveryHours.setVisibility(View.VISIBLE);
        } else {
            llDeliveryHours.setVisibility(View.GONE);
        }

        if (loggedInRestaurant.restaurant_pickup.equalsIgnoreCase("yes")) {
            llCollectionHours.setVisibility(View.VISIBLE);
        } else {
            llCollectionHours.setVisibility(View.GONE);
        }

        llCollectionHours.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Passing this.getId() targets the container that currently holds this fragment, so
            // the editor takes its place wherever this screen was added.
            transaction.replace(this.getId(), SettingsCollectionHoursFragment.getInstance(), "CollectionHours");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llDeliveryHours.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(this.getId(), SettingsDeliveryHoursFragment.getInstance(), "DeliveryHours");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });
    }
}
