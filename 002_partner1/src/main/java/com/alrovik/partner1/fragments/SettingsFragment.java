/*
 * Serves as the root settings menu. Each row either replaces the main navigation host with a
 * detail screen that Back can pop, or opens the contact dialog, or asks to log out. Every time the
 * fragment resumes, it re-fetches the restaurant record from the server and stores it, together
 * with its nested site settings, in preferences. The field loggedInRestaurant is updated in place,
 * so other code that reads it sees the fresh copy.
 */
package com.alrovik.partner1.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.models.SiteSettings;
import com.alrovik.partner1.network.ApiEndPoints;

import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {

    private LinearLayout llMainLayout, llDetails, llContact, llManagement, llFeedback, llBankDetails;
    private LinearLayout llProfile, llLogout;

    /**
     * This value is read once, when the fragment object is constructed. The later saveSiteSettings
     * call in fetchProfile does not update this field, so the contact email shown here comes from
     * whatever settings were stored at construction time.
     */
    private SiteSettings siteSettings = myApp.getMyPreferences().getSiteSettings();

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    /**
     * Every listener here dereferences a view field that is assigned only in initViews. Those
     * fields must therefore already be set when onViewCreated calls this method.
     */
    private void setListeners() {

        // Each navigation row follows the same pattern. It replaces the content of
        // nav_host_fragment and records the transaction on the back stack, so pressing Back
        // returns to this menu rather than leaving the activity.
        llDetails.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsRestaurantDetailsFragment.getInstance(), "Details");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llManagement.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsRestaurantManagementFragment.getInstance(), "Restaurant Management");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llFeedback.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsFeedbackFragment.getInstance(), "Feedback");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        // The dialog reports the user's choice as a String. The value "call" (compared
        // case-insensitively) opens the dialer; any other String opens an email composer. A result
        // that is not a String does nothing.
        llContact.setOnClickListener(view -> {
            SettingsContactAlrovikDialog contactAlrovikDialog = SettingsContactAlrovikDialog.getInstance();
            contactAlrovikDialog.show(getChildFragmentManager(), "contact_us");
            contactAlrovikDialog.setDialogDismissListener(o -> {
                if (o instanceof String) {
                    if (((String) o).equalsIgnoreCase("call")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // The number comes from the restaurant stored in preferences, not from the
                        // fragment's loggedInRestaurant field. ACTION_DIAL only pre-fills the
                        // dialer and does not place the call.
                        intent.setData(Uri.parse("tel: " + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().restaurant_phone));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{siteSettings.contact_us_email});
                        startActivity(intent);
                    }
                }
            });
        });

        llBankDetails.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsBankDetailsFragment.getInstance(), "Bank Details");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llProfile.setOnClickListener(view -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment, SettingsProfileFragment.getInstance(), "Profile");
            transaction.addToBackStack("can_go_back");
            transaction.commit();
        });

        llLogout.setOnClickListener(view -> {
            askForLogout();
        });
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        llDetails = view.findViewById(R.id.ll_Details);
        llContact = view.findViewById(R.id.llContact);
        llManagement = view.findViewById(R.id.llManagement);
        llFeedback = view.findViewById(R.id.llFeedback);
        llBankDetails = view.findViewById(R.id.llBankDetails);
        llProfile = view.findViewById(R.id.llProfile);
        llLogout = view.findViewById(R.id.llLogout);

    }

    /**
     * Nothing runs when no restaurant is logged in. Otherwise the code shows the progress dialog
     * on the UI thread and GETs the restaurant endpoint for this id. The progress dialog is
     * dismissed on both success and error, and an error changes no stored data.
     */
    private void fetchProfile() {
        if (loggedInRestaurant != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }
            AndroidNetworking
                    .get(ApiEndPoints.restaurants + loggedInRestaurant.id)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                    try {
                        // The order of these three steps matters. The full record is stored first,
                        // then its site_setting is read back out of it and stored separately, and
                        // finally the field is reloaded, so all three hold the same response.
                        myApp.getMyPreferences().saveLoggedInRestaurant(new Gson().fromJson(response.toString(), RestaurantUser.class));
                        myApp.getMyPreferences().saveSiteSettings(myApp.getMyPreferences().getLoggedInRestaurant().site_setting);
                        loggedInRestaurant = myApp.getMyPreferences().getLoggedInRestaurant();

                    } catch (Exception e) {
                        // Parsing or storage failures are only printed. The previously stored
                        // restaurant and settings stay as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                }
            });
        }
    }

    /**
     * The dialog is built from a custom layout. Because it is not cancelable, tapping outside it
     * or pressing Back does not close it; only Cancel or Confirm can.
     */
    private void askForLogout() {
        AlertDialog logoutDialog = new AlertDialog.Builder(getActivity()).create();
        // Making the window background transparent lets the rounded or styled background of the
        // inflated layout show through, instead of the default dialog frame.
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.dialog_logout, null);

        TextView tvCancel = convertView.findViewById(R.id.tvCancel);
        TextView tvConfirm = convertView.findViewById(R.id.tvConfirm);

        tvConfirm.setOnClickListener(v -> {
            logoutDialog.dismiss();

            // All three alert sounds are stopped before the two logout calls run, so no sound
            // keeps playing after the session ends.
            myApp.stopOrderSound();
            myApp.stopDelayedOrderSound();
            myApp.stopNewMessageSound();
            myApp.logoutMerchant(getActivity(), false);
            myApp.logout(getActivity());

        });

        tvCancel.setOnClickListener(v -> logoutDialog.dismiss());

        logoutDialog.setView(convertView);
        logoutDialog.setCancelable(false);
        logoutDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling fetchProfile here refreshes the profile on first display and again whenever the
        // user returns from a pushed detail screen.
        fetchProfile();
    }
}
