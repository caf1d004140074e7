/*
 * Shows the logged-in restaurant's name, phone, login email and description, and lets the
 * description be edited. updateViews reads the RestaurantUser from preferences and writes it into
 * the text views. The edit icon opens EditRestaurantDescriptionBottomsheet seeded with the current
 * text, and when that sheet is dismissed updateViews runs again so the screen picks up the saved
 * value. The back arrow defers to the activity.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.RestaurantUser;

public class SettingsRestaurantDetailsFragment extends BaseFragment {

    public static SettingsRestaurantDetailsFragment getInstance() {
        return new SettingsRestaurantDetailsFragment();
    }

    private ImageView ivEdit, ivBack;
    private TextView tvDescription, tvCompanyName, tvEmail, tvPhone, tvRestaurantName;
    /**
     * Replaced by a fresh read in each updateViews call; the value set here is only used until
     * then.
     */
    private RestaurantUser loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateViews();

        setListeners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // iv
        ivEdit = view.findViewById(R.id.ivEdit);

        // tv
        tvDescription = view.findViewById(R.id.tvDecription);
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        tvEmail = view.findViewById(R.id.tvRestaurantEmail);
        tvPhone = view.findViewById(R.id.tvRestaurantPhone);
        tvRestaurantName = view.findViewById(R.id.tvRestaurantName);
        ivBack = view.findViewById(R.id.ivBack);
    }

    private void setListeners() {
        ivEdit.setOnClickListener(v -> {
            // The sheet is seeded from what the label shows, not from loggedInRestaurant, so it
            // starts with the same text the user sees.
            EditRestaurantDescriptionBottomsheet fragment = EditRestaurantDescriptionBottomsheet.getInstance(tvDescription.getText().toString());
            fragment.show(getChildFragmentManager(), "edit_description");
            // Re-reads preferences on any dismissal, whether or not the description changed, and
            // refreshes all four fields.
            fragment.setDialogDismissListener(data -> {
                updateViews();
            });
        });

        ivBack.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }

    private void updateViews() {
        loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

        tvRestaurantName.setText(loggedInRestaurant.restaurant_name);
        tvPhone.setText(loggedInRestaurant.restaurant_phone);
        // The email label shows the account's username field.
        tvEmail.setText(loggedInRestaurant.username);
        tvDescription.setText(loggedInRestaurant.restaurant_about);
    }
}
