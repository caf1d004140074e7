/*
 * Loads the logged-in restaurant's auto-discount offers into a list, lets the user edit, add and
 * remove offers, and posts the whole set back in one request. onViewCreated sets the listeners and
 * calls getOffers, which fills the shared offers list that the adapter displays. The adapter's
 * callbacks change Offer objects in that list in place, or record removed ones in removedOffers.
 * Update checks every offer before updateOffers sends the current and removed offers together. A
 * successful send calls getOffers again, which clears both lists and reloads them from the server.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.AutoDiscountAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.Offer;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsAutoDiscountFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    private RecyclerView rvAutoDiscounts;
    private MaterialCardView cvAdd;
    private MaterialButton btnUpdate;
    private ImageView ivBack;
    private AutoDiscountAdapter autoDiscountAdapter;
    /**
     * This same list instance is handed to the adapter, so it is only changed in place (clear,
     * add, set) and never reassigned, followed by notifyDataSetChanged.
     */
    private ArrayList<Offer> offers = new ArrayList<>();
    /**
     * Offers the adapter reported as removed. They are kept until the next successful load and are
     * sent along with the current offers on update.
     */
    private ArrayList<Offer> removedOffers = new ArrayList<>();


    public SettingsAutoDiscountFragment() {
        // Required empty public constructor
    }

    public static SettingsAutoDiscountFragment getInstance() {
        return new SettingsAutoDiscountFragment();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        rvAutoDiscounts = view.findViewById(R.id.rvAutoDiscounts);
        cvAdd = view.findViewById(R.id.cvAdd);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        ivBack = view.findViewById(R.id.ivBack);

        // The three callbacks in order: edit the discount percentage, edit the order value, and
        // record a removal.
        autoDiscountAdapter = new AutoDiscountAdapter(offers, (position, o) -> {
            Offer offer = (Offer) o;
            // The dialog is prefilled with the current value, for example "5.0" for a
            // normal_percentage of 5.
            EnterAmountDialogFragment enterAmountDialogFragment = EnterAmountDialogFragment.getInstance(String.valueOf(offer.normal_percentage), "Enter discount percentage");
            enterAmountDialogFragment.show(getChildFragmentManager(), "enter_discount");
            // Only a String result is applied. For example, entering "12.5" for the offer at
            // position 2 sets its normal_percentage to 12.5 and redraws the list.
            enterAmountDialogFragment.setDialogDismissListener(o1 -> {
                if (o1 instanceof String) {
                    offer.normal_percentage = Float.parseFloat((String) o1);
                    // The Offer has already been changed in place, so this set keeps the same
                    // object at the same position.
                    offers.set(position, offer);
                    autoDiscountAdapter.notifyDataSetChanged();
                }
            });
        }, (position, o) -> {
            Offer offer = (Offer) o;
            EnterAmountDialogFragment enterAmountDialogFragment = EnterAmountDialogFragment.getInstance(String.valueOf(offer.normal_price), "Enter order value");
            enterAmountDialogFragment.show(getChildFragmentManager(), "order_value");
            enterAmountDialogFragment.setDialogDismissListener(o1 -> {
                if (o1 instanceof String) {
                    offer.normal_price = Float.parseFloat((String) o1);
                    offers.set(position, offer);
                    autoDiscountAdapter.notifyDataSetChanged();
                }
            });
        }, (position, o) -> removedOffers.add((Offer) o));
        rvAutoDiscounts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvAutoDiscounts.setAdapter(autoDiscountAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_autodiscounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        getOffers();
    }

    private void setListeners(){
        ivBack.setOnClickListener(view -> getActivity().onBackPressed());

        cvAdd.setOnClickListener(view -> {
            // New offers start with zero free values, first_user "N" and mode "flat".
            // normal_percentage and normal_price are not set here; they are filled in through the
            // adapter's edit dialogs.
            Offer offer = new Offer();
            offer.free_percentage = 0;
            offer.free_price = 0;
            offer.first_user = "N";
            offer.offer_mode = "flat";
            offers.add(offer);
            autoDiscountAdapter.notifyDataSetChanged();
            // After an add, the update button is shown and enabled so the new row can be saved.
            if (offers.size() > 0) {
                btnUpdate.setVisibility(View.VISIBLE);
                btnUpdate.setEnabled(true);
            }
        });

        btnUpdate.setOnClickListener(view -> {
            // Stops at the first invalid offer with a snackbar, and nothing is sent. Each offer
            // needs a nonzero percentage and order value and at least one of delivery, pickup or
            // dine-in. Offers in removedOffers are not checked.
            for (Offer offer : offers) {
                if (offer.normal_percentage == 0 || offer.normal_price == 0) {
                    CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Invalid offer details");
                    return;
                }
                if(!offer.delivery_type && !offer.pickup_type && !offer.dinein_type) {
                    CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Please select order type");
                    return;
                }
            }
            updateOffers();
        });
    }


    /**
     * Shows the progress dialog, then requests all offers for the restaurant in one unpaginated
     * GET and parses the response as a list of Offer.
     */
    private void getOffers() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    progressDialog.show();
                });
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("restaurant_id", loggedInRestaurant.id);
            params.put("nopaginate", "1");
            AndroidNetworking.get(ApiEndPoints.offers)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(Offer.class, new ParsedRequestListener<List<Offer>>() {
                        @Override
                        public void onResponse(List<Offer> response) {
                            try {
                                // Clearing both lists before adding the response discards any
                                // unsaved local edits and pending removals.
                                offers.clear();
                                removedOffers.clear();
                                offers.addAll(response);
                                autoDiscountAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                });
                                // The add card appears only after a successful load. The update
                                // button is shown when at least one offer came back.
                                cvAdd.setVisibility(View.VISIBLE);
                                if (offers.size() > 0) {
                                    btnUpdate.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the dialog is closed and the lists stay as they were.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                });
                            }
                            anError.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOffers() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    progressDialog.show();
                });
            }
            // Removed offers are appended after the current ones in the single payload.
            ArrayList<Offer> uOffers = new ArrayList<>();
            uOffers.addAll(offers);
            uOffers.addAll(removedOffers);
            HashMap<String, String> params = new HashMap<>();
            // Gson turns the combined list into one JSON string stored under "offers", so that
            // field holds a string rather than a nested array.
            params.put("offers", new Gson().toJson(uOffers));
            // The path is ApiEndPoints.offers with "bulk" appended directly, with no separator
            // added.
            AndroidNetworking.post(ApiEndPoints.offers + "bulk")
                    .addApplicationJsonBody(params)
                    .build()
                    .getAsObjectList(Offer.class, new ParsedRequestListener<List<Offer>>() {
                        @Override
                        public void onResponse(List<Offer> response) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                });
                            }
                            try {
                                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Offers updated successfully.");
                                // Reloading replaces the lists with the server's state and empties
                                // removedOffers.
                                getOffers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure only the dialog closes, so local edits and removals
                            // remain for another attempt.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    progressDialog.dismiss();
                                });
                            }
                            anError.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
