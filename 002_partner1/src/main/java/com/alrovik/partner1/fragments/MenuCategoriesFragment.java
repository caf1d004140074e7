/*
 * Lists the restaurant's menu categories by name and lets the user add one through a dialog.
 * getCategories fills the categories list and the parallel names list shown by the adapter. Rows
 * do nothing when tapped. The add dialog posts the new name with the restaurant id and reloads the
 * list once the post succeeds, so the new entry appears. loadCategories is the package-level
 * request shared with the product sheet. Both requests report failures through showError, which
 * closes the progress dialog and shows the API message.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CategoryAutoSuggestedAdapter;
import com.alrovik.partner1.adapters.MenuListAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.Categories;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant's menu categories, and a dialog to add one; its name field suggests the existing
 * categories.
 */
public class MenuCategoriesFragment extends BaseFragment {
    /**
     * Filled by getCategories; its entries also seed the name suggestions of the add dialog.
     */
    private ArrayList<Categories> categories = new ArrayList<>();
    /**
     * The adapter keeps this exact list, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> names = new ArrayList<>();
    private MenuListAdapter adapter;

    public static MenuCategoriesFragment getInstance(String title) {
        MenuCategoriesFragment fragment = new MenuCategoriesFragment();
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
        // The row click handler is empty, so category rows are not editable here.
        adapter = new MenuListAdapter(names, (position, item) -> {
        });
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCategories.setAdapter(adapter);
        parentView.findViewById(R.id.float_add).setOnClickListener(v -> showAddDialog());
        // First load; after that the list reloads only after a successful add.
        getCategories();
    }

    private void getCategories() {
        loadCategories(loggedInRestaurant.id, new ParsedRequestListener<List<Categories>>() {
            @Override
            public void onResponse(List<Categories> response) {
                categories.clear();
                categories.addAll(response);
                names.clear();
                for (Categories category : categories) {
                    names.add(category.category_name);
                }
                // A full redraw, since the whole list may have changed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                // Closes the progress dialog as well, because a reload after an add runs while it
                // may still be showing.
                showError(anError);
            }
        });
    }

    /**
     * The restaurant's categories; the product sheet reads them too.
     */
    static void loadCategories(String restaurantId, ParsedRequestListener<List<Categories>> listener) {
        // A GET request filtered by restaurant_id; the caller's listener receives the parsed list
        // or the error.
        AndroidNetworking.get(ApiEndPoints.categories)
                .addQueryParameter("restaurant_id", restaurantId)
                .build()
                .getAsObjectList(Categories.class, listener);
    }

    private void showAddDialog() {
        // Inflated without a parent because the AlertDialog supplies its own container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_category, null);
        AutoCompleteTextView etCategory = view.findViewById(R.id.etCategory);
        // The adapter changes the list it is given while filtering, so it gets a copy.
        etCategory.setAdapter(new CategoryAutoSuggestedAdapter(getActivity(), new ArrayList<>(categories)));
        // Created before the button listener is set so that the listener can dismiss it on
        // success.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        view.findViewById(R.id.btnAdd).setOnClickListener(v -> {
            // The name is trimmed, so a name of only spaces counts as empty and is refused.
            String name = etCategory.getText().toString().trim();
            if (Validators.isNullOrEmpty(name)) {
                ToastUtils.makeToast(getActivity(), getString(R.string.menu_enter_name));
                return;
            }
            progressDialog.show();
            AndroidNetworking.post(ApiEndPoints.categories)
                    .addBodyParameter("restaurant_id", loggedInRestaurant.id)
                    .addBodyParameter("category_name", name)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            dialog.dismiss();
                            getCategories();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the dialog stays open with the typed name, so the user
                            // can retry.
                            showError(anError);
                        }
                    });
        });
        dialog.show();
    }

    private void showError(ANError anError) {
        // Runs even when no progress dialog is showing, e.g. after a failed list load.
        progressDialog.dismiss();
        ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
    }
}
