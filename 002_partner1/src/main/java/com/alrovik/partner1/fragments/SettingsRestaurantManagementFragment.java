/*
 * Settings menu for restaurant management that opens each sub-screen by replacing a fragment and
 * adding the step to the back stack. initViews looks up the six menu rows and the back arrow,
 * always hides the pre-order row, and shows the order-options row only when the inherited
 * loggedInRestaurant has delivery set to "yes". onViewCreated then attaches one click listener per
 * row, each building its own transaction on the activity's support fragment manager.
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

public class SettingsRestaurantManagementFragment extends BaseFragment {

    public static SettingsRestaurantManagementFragment getInstance() {
        return new SettingsRestaurantManagementFragment();
    }

    /**
     * One row per settings sub-screen; each opens a different fragment in setListeners.
     */
    private LinearLayout llOpeningHours, llOrderOptions, llPreOrderOptions, llDineinOptions, llOffers, llReservationOptions;
    private ImageView ivBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant_management, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListeners();
    }

    private void setListeners() {
        llOrderOptions.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // getId() gives the container this fragment sits in, so the sub-screen takes this
            // menu's place.
            transaction.replace(getId(), SettingsOrderOptionsFragment.getInstance(), "Order options");
            // Adding to the back stack lets back navigation restore this menu after the replace.
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llDineinOptions.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Unlike the other rows, this one replaces the nav_host_fragment container directly
            // instead of this fragment's own container.
            transaction.replace(R.id.nav_host_fragment, SettingsDineinOptionsFragment.getInstance(), "Dine in options");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llPreOrderOptions.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(getId(), SettingsPreorderOptionsFragment.getInstance(), "Pre-order options");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llOffers.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(getId(), SettingsOffersFragment.getInstance(), "Offers");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llOpeningHours.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Opens the opening-hours screen, registered under the tag "Offers".
            transaction.replace(getId(), SettingsOpeningHoursFragment.getInstance(), "Offers");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llReservationOptions.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(getId(), SettingsReservationOptionsFragment.getInstance(), "Reservation options");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        ivBack.setOnClickListener(v -> {
            // The activity's back handling pops the back stack, which returns from this menu.
            getActivity().onBackPressed();
        });
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        llOpeningHours = view.findViewById(R.id.llOpeningHours);
        llOrderOptions = view.findViewById(R.id.llOrderOptions);
        llPreOrderOptions = view.findViewById(R.id.llPreOrderOptions);
        llDineinOptions = view.findViewById(R.id.llDineinOptions);
        llOffers = view.findViewById(R.id.llOffers);
        llReservationOptions = view.findViewById(R.id.llReservationOptions);

        ivBack = view.findViewById(R.id.ivBack);

        // The pre-order row is hidden on every visit, so its click listener cannot be reached from
        // this screen.
        llPreOrderOptions.setVisibility(View.GONE);

        // Match ignores letter case: "Yes" or "YES" shows the order-options row, and any other
        // value hides it; a null restaurant_delivery would throw here.
        if (loggedInRestaurant.restaurant_delivery.equalsIgnoreCase("yes")) {
            llOrderOptions.setVisibility(View.VISIBLE);
        } else {
            llOrderOptions.setVisibility(View.GONE);
        }
    }
}
