/*
 * Lists the restaurant's products as text rows, using the same list layout and adapter as the
 * other menu screens. The products and names lists are kept parallel, so a row's position indexes
 * both. A row tap or the Add button opens AddProductBottomSheetFragment with that product or with
 * null. The list is reloaded whenever the sheet is dismissed.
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
import com.alrovik.partner1.models.Product;
import com.alrovik.partner1.network.ApiEndPoints;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant's products with their first price; a row opens the product for editing, Add opens
 * an empty one.
 */
public class MenuProductsFragment extends BaseFragment {
    /**
     * products.get(i) is the product behind names.get(i); getProducts refills both together.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> names = new ArrayList<>();
    private MenuListAdapter adapter;

    public static MenuProductsFragment getInstance(String title) {
        MenuProductsFragment fragment = new MenuProductsFragment();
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
        // The row position indexes products directly, which relies on the two lists being
        // parallel.
        adapter = new MenuListAdapter(names, (position, item) -> openProduct(products.get(position)));
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategories.setAdapter(adapter);
        parentView.findViewById(R.id.float_add).setOnClickListener(v -> openProduct(null));
        getProducts();
    }

    private void openProduct(Product product) {
        AddProductBottomSheetFragment sheet = AddProductBottomSheetFragment.getInstance(product);
        // Reloads on every dismissal, whatever object the sheet passes back.
        sheet.setDialogDismissListener(object -> getProducts());
        sheet.show(getChildFragmentManager(), "add_product");
    }

    private void getProducts() {
        // A GET request filtered by the logged-in restaurant's id; it runs on the first setup and
        // after each sheet closes.
        AndroidNetworking.get(ApiEndPoints.products)
                .addQueryParameter("restaurant_id", loggedInRestaurant.id)
                .build()
                .getAsObjectList(Product.class, new ParsedRequestListener<List<Product>>() {
                    @Override
                    public void onResponse(List<Product> response) {
                        products.clear();
                        products.addAll(response);
                        names.clear();
                        for (Product product : products) {
                            // Without variants only the name is shown. Otherwise the first
                            // variant's orginal_price follows two spaces and the currency symbol,
                            // e.g. "Soup" priced "4.50" becomes "Soup  " + symbol + "4.50".
                            names.add(product.variants.isEmpty() ? product.menu_name
                                    : product.menu_name + "  " + myApp.currencySymbol + product.variants.get(0).orginal_price);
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
}
