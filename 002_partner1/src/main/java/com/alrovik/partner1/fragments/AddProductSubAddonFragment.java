/*
 * Chooses which sub add-ons one price variant offers and at what price, then hands the rebuilt
 * variant back through the dismiss listener. getInstance serializes the variant into the
 * arguments, and manageIntents reads back a private copy. initViews loads the restaurant's main
 * add-ons, flattens their sub add-ons into one list and marks those the variant already has. The
 * adapter and the price dialog then change those shared sub add-on objects in place. done rebuilds
 * the variant's main_addons and menu_addons from the selected ones.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.utils.ToastUtils;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.SubVarientListAdapter;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.AddSubAddon;
import com.alrovik.partner1.models.MenuAddons;
import com.alrovik.partner1.models.ProductMainAddon;
import com.alrovik.partner1.models.ProductMainDetail;
import com.alrovik.partner1.models.SubAddon;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the sub add-ons of one price variant and their price for it. Done hands the variant back
 * with its main add-ons and its menu add-ons (one per chosen sub add-on).
 */
public class AddProductSubAddonFragment extends BaseBottomSheet {
    /**
     * A copy of the caller's variant, so changes reach the caller only through the listener in
     * done.
     */
    private ProductMainDetail variant;
    /**
     * Main add-ons as loaded; done walks them again, reading the selection kept on their sub
     * add-on objects.
     */
    private ArrayList<ProductMainAddon> addons = new ArrayList<>();
    /**
     * Holds the very same objects as the sub_addonses lists inside addons, so a price or selection
     * changed through a row is seen by done.
     */
    private ArrayList<SubAddon> subAddons = new ArrayList<>();
    private SubVarientListAdapter adapter;
    private DialogDismissListener dialogDismissListener;

    public static AddProductSubAddonFragment getInstance(ProductMainDetail variant) {
        AddProductSubAddonFragment fragment = new AddProductSubAddonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("variant", new Gson().toJson(variant));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        variant = new Gson().fromJson(getArguments().getString("variant"), ProductMainDetail.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_product_subaddon, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        // A tap on a row opens the price dialog for that sub add-on.
        adapter = new SubVarientListAdapter(subAddons, (position, item) -> editPrice((SubAddon) item), null);
        RecyclerView rvSubAddon = view.findViewById(R.id.rvSubAddon);
        rvSubAddon.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSubAddon.setAdapter(adapter);
        view.findViewById(R.id.btnDone).setOnClickListener(v -> done());
        MenuAddonFragment.loadAddons(loggedInRestaurant.id, new ParsedRequestListener<List<ProductMainAddon>>() {
            @Override
            public void onResponse(List<ProductMainAddon> response) {
                addons.addAll(response);
                for (ProductMainAddon addon : addons) {
                    for (AddSubAddon subAddon : addon.sub_addonses) {
                        // A sub add-on the variant has already shows as chosen, with the variant's price.
                        for (MenuAddons menuAddon : variant.menu_addons) {
                            // Matches the sub add-on's numeric id, as text, against the variant's
                            // stored id string; id 7 matches "7".
                            if (String.valueOf(subAddon.id).equals(menuAddon.subaddons_id)) {
                                subAddon.selected = true;
                                subAddon.subaddons_price = menuAddon.subaddons_price;
                            }
                        }
                        // Every sub add-on is listed, whether chosen or not.
                        subAddons.add(subAddon);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
            }
        });
    }

    private void editPrice(SubAddon subAddon) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sub_addon_price, null);
        ((TextView) view.findViewById(R.id.tvSubAddon)).setText(subAddon.subaddons_name);
        EditText etPrice = view.findViewById(R.id.etPrice);
        etPrice.setText(subAddon.subaddons_price);
        new AlertDialog.Builder(getActivity()).setView(view)
                .setPositiveButton(R.string.menu_save, (dialog, which) -> {
                    // Stored trimmed as typed, with no check; dismissing without Save leaves the
                    // old price.
                    subAddon.subaddons_price = etPrice.getText().toString().trim();
                    adapter.notifyDataSetChanged();
                })
                .show();
    }

    private void done() {
        // Both lists are rebuilt from scratch, so sub add-ons deselected here drop out; if the
        // add-ons never loaded, the variant comes back with none.
        variant.main_addons.clear();
        variant.menu_addons.clear();
        // Adds one menu add-on per selected sub add-on, and the main add-on once if any of them is
        // selected: two selected sauces under one main add-on give two menu_addons entries and one
        // main_addons entry.
        for (ProductMainAddon addon : addons) {
            boolean chosen = false;
            for (AddSubAddon subAddon : addon.sub_addonses) {
                if (subAddon.selected) {
                    MenuAddons menuAddon = new MenuAddons();
                    menuAddon.restaurant_id = loggedInRestaurant.id;
                    menuAddon.mainaddons_id = addon.id;
                    menuAddon.subaddons_id = String.valueOf(subAddon.id);
                    menuAddon.subaddons_price = subAddon.subaddons_price;
                    variant.menu_addons.add(menuAddon);
                    chosen = true;
                }
            }
            if (chosen) {
                variant.main_addons.add(addon);
            }
        }
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismiss(variant);
        }
        dismiss();
    }
}
