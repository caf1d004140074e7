/*
 * Edits an add-on that arrives as JSON in the fragment's arguments. manageIntents decodes it or
 * starts a new one, and initViews fills the fields and the sub add-on list. Add writes the sub
 * add-on fields into that list. Submit copies every field into the add-on, posts it as JSON and,
 * on success, closes the sheet and passes the add-on to the dismiss listener. The local subAddons
 * list is what the adapter shows; the add-on's own list is only rewritten from it on submit.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.SubAddonListAdapter;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.AddSubAddon;
import com.alrovik.partner1.models.ProductMainAddon;
import com.alrovik.partner1.models.SubAddon;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds or edits an add-on: its name, how many of its sub add-ons a customer may choose, and the sub
 * add-ons (name, price, enabled). Edit on a sub add-on puts it back into the fields below the list.
 */
public class AddAddonBottomSheetFragment extends BaseBottomSheet {
    private ProductMainAddon addon;
    private ArrayList<SubAddon> subAddons = new ArrayList<>();
    /**
     * The sub add-on currently loaded into the name and price fields, or null when Add should
     * create a new one.
     */
    private AddSubAddon editing;
    private EditText etAddonName, etMinCount, etMaxCount, etName, etPrice;
    private SubAddonListAdapter adapter;
    private DialogDismissListener dialogDismissListener;

    /**
     * A null add-on means a new one.
     */
    public static AddAddonBottomSheetFragment getInstance(ProductMainAddon addon) {
        AddAddonBottomSheetFragment fragment = new AddAddonBottomSheetFragment();
        Bundle bundle = new Bundle();
        // Gson writes a null add-on as the JSON "null", which reads back as null in manageIntents
        // and becomes a fresh add-on there.
        bundle.putString("addon", new Gson().toJson(addon));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        // The arguments must be set, so the sheet has to be made through getInstance. This must
        // run before initViews, which reads addon.
        addon = new Gson().fromJson(getArguments().getString("addon"), ProductMainAddon.class);
        if (addon == null) {
            addon = new ProductMainAddon();
        }
        subAddons.addAll(addon.sub_addonses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_addon_bottomsheet, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        etAddonName = view.findViewById(R.id.etAddonName);
        etMinCount = view.findViewById(R.id.etMinCount);
        etMaxCount = view.findViewById(R.id.etMaxCount);
        etName = view.findViewById(R.id.etName);
        etPrice = view.findViewById(R.id.etPrice);
        etAddonName.setText(addon.mainaddons_name);
        etMinCount.setText(addon.mainaddons_mini_count);
        etMaxCount.setText(addon.mainaddons_count);
        // The edit callback loads the tapped item itself, not a copy, so saving in addSubAddon
        // changes the list entry in place. The cast assumes each list item is an AddSubAddon.
        adapter = new SubAddonListAdapter(subAddons, (position, item) -> {
            editing = (AddSubAddon) item;
            etName.setText(editing.subaddons_name);
            etPrice.setText(editing.subaddons_price);
        }, null);
        RecyclerView rvSubAddon = view.findViewById(R.id.rvSubAddon);
        rvSubAddon.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSubAddon.setAdapter(adapter);
        view.findViewById(R.id.btnAdd).setOnClickListener(v -> addSubAddon());
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> saveAddon());
    }

    private void addSubAddon() {
        String name = etName.getText().toString().trim();
        // An empty name, or the word "null", stops the add and keeps any item being edited loaded.
        // The price is taken as typed, even when empty.
        if (Validators.isNullOrEmpty(name)) {
            ToastUtils.makeToast(getActivity(), getString(R.string.menu_enter_name));
            return;
        }
        AddSubAddon subAddon = editing != null ? editing : new AddSubAddon();
        subAddon.subaddons_name = name;
        subAddon.subaddons_price = etPrice.getText().toString().trim();
        // Only a new sub add-on is appended, and it starts enabled; an edited one keeps its place
        // and status.
        if (editing == null) {
            subAddon.status = true;
            subAddons.add(subAddon);
        }
        // Clearing editing and the fields makes the next Add create a new item.
        editing = null;
        etName.setText("");
        etPrice.setText("");
        adapter.notifyDataSetChanged();
    }

    private void saveAddon() {
        String name = etAddonName.getText().toString().trim();
        if (Validators.isNullOrEmpty(name)) {
            ToastUtils.makeToast(getActivity(), getString(R.string.menu_enter_name));
            return;
        }
        // The fields are written into addon before the request, so after a failed save the object
        // already holds the edits, and a retry sends them again.
        addon.restaurant_id = loggedInRestaurant.id;
        addon.mainaddons_name = name;
        addon.mainaddons_mini_count = etMinCount.getText().toString().trim();
        addon.mainaddons_count = etMaxCount.getText().toString().trim();
        // The add-on's own list is cleared and refilled from the displayed list, so it ends up
        // holding exactly the displayed items in displayed order; each item is cast to
        // AddSubAddon.
        addon.sub_addonses.clear();
        for (SubAddon subAddon : subAddons) {
            addon.sub_addonses.add((AddSubAddon) subAddon);
        }
        progressDialog.show();
        AndroidNetworking.post(ApiEndPoints.addons)
                .addApplicationJsonBody(addon)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the progress dialog and the sheet close before the listener
                        // gets the saved add-on.
                        progressDialog.dismiss();
                        dismiss();
                        if (dialogDismissListener != null) {
                            dialogDismissListener.onDialogDismiss(addon);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On error the sheet stays open with its input, so the user can submit
                        // again.
                        progressDialog.dismiss();
                        ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
                    }
                });
    }
}
