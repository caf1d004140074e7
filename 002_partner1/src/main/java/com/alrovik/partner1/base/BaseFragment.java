/*
 * Gives fragments shared setup: fields read from the app's preferences when the fragment object is
 * built, and an onViewCreated that runs manageIntents before initViews. Subclasses can therefore
 * read their arguments before binding views to them.
 */
package com.alrovik.partner1.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.RestaurantUser;

/**
 * Base of the app's screens: onViewCreated reads the arguments (manageIntents) and then binds the
 * views (initViews), which creates the progress dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * These are read once at construction, so an existing fragment does not see later preference
     * changes.
     */
    protected MyApp myApp = MyApp.getInstance();
    protected MerchantBusinesses merchantBusiness = MyApp.getInstance().getMyPreferences().getMerchantBusinesses();
    protected RestaurantUser loggedInRestaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
    protected AlertDialog progressDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manageIntents();
        initViews(view);
    }

    protected void manageIntents() {
    }

    protected void initViews(View view) {
        // Subclasses that override initViews must call super to get the progress dialog.
        progressDialog = CommonFunctions.customProgressDialog(getActivity(), "Loading...");
    }
}
