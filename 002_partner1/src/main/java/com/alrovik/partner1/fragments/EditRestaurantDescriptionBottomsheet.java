/*
 * getInstance stores the current text in the arguments. initViews shows that text and finds the
 * button. setListeners wires the button, so initViews must run before it. A failed save keeps the
 * sheet open for another try.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.HashMap;

/**
 * Edits the restaurant's description: saves it to the restaurant record, stores the restaurant
 * the server returns and reports the new text through the dismiss listener.
 */
public class EditRestaurantDescriptionBottomsheet extends BaseBottomSheet {

    private AppCompatEditText etDescription;
    private MaterialButton btnUpdate;
    private DialogDismissListener dialogDismissListener;

    public static EditRestaurantDescriptionBottomsheet getInstance(String description) {
        EditRestaurantDescriptionBottomsheet fragment = new EditRestaurantDescriptionBottomsheet();
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_description_bottomsheet, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        etDescription = view.findViewById(R.id.etDescription);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        // The text stored under the key getInstance used, read through the base sheet's
        // intentExtrasData.
        etDescription.setText((String) intentExtrasData.get("description"));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        btnUpdate.setOnClickListener(v -> {
            String description = etDescription.getText().toString().trim();
            // Only restaurant_about is sent, and an empty text is sent as is.
            HashMap<String, String> params = new HashMap<>();
            params.put("restaurant_about", description);
            progressDialog.show();
            // The restaurant id is appended to the endpoint path.
            AndroidNetworking.post(ApiEndPoints.restaurants + loggedInRestaurant.id)
                    .addApplicationJsonBody(params)
                    .build()
                    .getAsObject(RestaurantUser.class, new ParsedRequestListener<RestaurantUser>() {
                        @Override
                        public void onResponse(RestaurantUser response) {
                            progressDialog.dismiss();
                            // The response replaces the stored logged-in restaurant, so later
                            // reads of it carry the new description.
                            myApp.getMyPreferences().saveLoggedInRestaurant(response);
                            // The listener gets the trimmed text that was sent, not a value from
                            // the response, and runs before the sheet closes.
                            if (dialogDismissListener != null) dialogDismissListener.onDialogDismiss(description);
                            dismiss();
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressDialog.dismiss();
                            // Any error shows the same fixed message and leaves the typed text in
                            // place.
                            ToastUtils.makeToast(getActivity(), "Something went wrong!");
                        }
                    });
        });
    }
}
