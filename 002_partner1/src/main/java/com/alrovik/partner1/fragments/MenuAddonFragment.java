/*
 * Shows the restaurant's add-ons as text rows. The addons and names lists are kept parallel, so a
 * row's position indexes both. A row tap or the Add button opens AddAddonBottomSheetFragment with
 * that add-on or with null. The list is reloaded whenever the sheet reports that it was dismissed.
 * loadAddons is the package-level request that other screens reuse.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.utils.ToastUtils;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.MenuListAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.ProductMainAddon;
import com.alrovik.partner1.network.ApiEndPoints;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant's add-ons (each a main add-on with its sub add-ons); a row opens it for editing,
 * Add opens an empty one.
 */
public class MenuAddonFragment extends BaseFragment {
    /**
     * addons.get(i) is the add-on behind names.get(i); getAddons refills both together to keep
     * them aligned.
     */
    private ArrayList<ProductMainAddon> addons = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> names = new ArrayList<>();
    private MenuListAdapter adapter;

    public static MenuAddonFragment getInstance(String title) {
        MenuAddonFragment fragment = new MenuAddonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_categories, container, false);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        ((TextView) parentView.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
        RecyclerView rvCategories = parentView.findViewById(R.id.rvCategories);
        // The row position indexes addons directly, which relies on the two lists being parallel.
        adapter = new MenuListAdapter(names, (position, item) -> openAddon(addons.get(position)));
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategories.setAdapter(adapter);
        parentView.findViewById(R.id.float_add).setOnClickListener(v -> openAddon(null));
        // Loads once when the views are set up; later loads happen only after the sheet closes.
        getAddons();
    }

    private void openAddon(ProductMainAddon addon) {
        AddAddonBottomSheetFragment sheet = AddAddonBottomSheetFragment.getInstance(addon);
        // Reloads on every dismissal, whatever object the sheet passes back.
        sheet.setDialogDismissListener(object -> getAddons());
        sheet.show(getChildFragmentManager(), "add_addon");
    }

    private void getAddons() {
        loadAddons(loggedInRestaurant.id, new ParsedRequestListener<List<ProductMainAddon>>() {
            @Override
            public void onResponse(List<ProductMainAddon> response) {
                addons.clear();
                addons.addAll(response);
                names.clear();
                for (ProductMainAddon addon : addons) {
                    // Each label counts the sub add-ons, e.g. "Cheese" with three of them becomes
                    // "Cheese (3)".
                    names.add(addon.mainaddons_name + " (" + addon.sub_addonses.size() + ")");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                // On failure the rows keep their previous contents.
                ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
            }
        });
    }

    /**
     * The restaurant's add-ons with their sub add-ons; the product's add-on choice reads them too.
     */
    static void loadAddons(String restaurantId, ParsedRequestListener<List<ProductMainAddon>> listener) {
        // A GET request filtered by restaurant_id; the caller's listener receives the parsed list
        // or the error.
        AndroidNetworking.get(ApiEndPoints.addons)
                .addQueryParameter("restaurant_id", restaurantId)
                .build()
                .getAsObjectList(ProductMainAddon.class, listener);
    }
}
