/*
 * Shows read-only contact details of the logged-in restaurant. The stored RestaurantUser is read
 * from the app preferences, and updateViews copies its contact name, phone and contact email into
 * three text views. A back arrow hands control to the activity's back handling.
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

public class SettingsProfileFragment extends BaseFragment {

    public static SettingsProfileFragment getInstance() {
        return new SettingsProfileFragment();
    }

    private ImageView ivBack;
    private TextView tvContactName, tvEmail, tvPhone;
    /**
     * Filled when the fragment is constructed and read again in updateViews, so the screen shows
     * the stored user as of when the view is created.
     */
    private RestaurantUser loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before setListeners and needs initViews to have assigned the text views, or setText
        // would hit null fields.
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

        // tv
        tvContactName = view.findViewById(R.id.tvContactName);
        tvEmail = view.findViewById(R.id.tvContactEmail);
        tvPhone = view.findViewById(R.id.tvContactNumber);

        // iv
        ivBack = view.findViewById(R.id.ivBack);
    }

    private void setListeners() {
        ivBack.setOnClickListener(v -> {
            // Delegates to the host activity, which normally pops this fragment off the back
            // stack.
            getActivity().onBackPressed();
        });
    }

    private void updateViews() {
        loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

        // Fields are copied as stored; a null value just leaves the label empty.
        tvContactName.setText(loggedInRestaurant.contact_name);
        tvPhone.setText(loggedInRestaurant.restaurant_phone);
        tvEmail.setText(loggedInRestaurant.contact_email);
    }
}
