/*
 * Builds a product in a MenuDetail and sends it to the server through ApiUtils.addOrEditProduct.
 * manageIntents copies the product given to getInstance into detail. initViews fills the form from
 * detail and starts loading the restaurant's categories. The variant dialog and the image picker
 * then change detail in place. Each variant dialog edits a copy of its variant, and
 * AddProductSubAddonFragment writes its add-on choices into that copy. saveProduct reads the form
 * back into detail and sends it as string fields plus the image file. On success it closes the
 * sheet and hands detail to the dismiss listener.
 */
package com.alrovik.partner1.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CategoryAutoSuggestedAdapter;
import com.alrovik.partner1.adapters.MenuListAdapter;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.Categories;
import com.alrovik.partner1.models.MenuDetail;
import com.alrovik.partner1.models.Product;
import com.alrovik.partner1.models.ProductMainDetail;
import com.alrovik.partner1.network.ApiUtils;
import com.alrovik.partner1.utils.ToastUtils;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds or edits a product: its category (suggested from the restaurant's), names, description, an
 * optional image, and its price variants, each with its add-ons. Saved through
 * ApiUtils.addOrEditProduct.
 */
public class AddProductBottomSheetFragment extends BaseBottomSheet {
    /**
     * Request code that identifies the image picker's result in onActivityResult.
     */
    private static final int PICK_IMAGE = 41;
    private final Gson gson = new Gson();
    /**
     * The product being built; the form, the variant dialogs and the picked image all write into
     * this one object, and saveProduct sends it.
     */
    private MenuDetail detail = new MenuDetail();
    /**
     * Filled only when the category request answers, so until then saveProduct finds no match and
     * refuses to save.
     */
    private ArrayList<Categories> categories = new ArrayList<>();
    /**
     * One display line per variant, rebuilt from detail.menu_details by refreshVariants; the
     * adapter holds this same list, so it is changed in place.
     */
    private ArrayList<String> variantRows = new ArrayList<>();
    private AutoCompleteTextView etCategory;
    private EditText etProduct, etShortName, etProductDescription;
    private ImageView imgImage;
    private MenuListAdapter variantAdapter;
    private DialogDismissListener dialogDismissListener;

    /**
     * A null product means a new one.
     */
    public static AddProductBottomSheetFragment getInstance(Product product) {
        AddProductBottomSheetFragment fragment = new AddProductBottomSheetFragment();
        Bundle bundle = new Bundle();
        // Gson writes a null product as the JSON text null, which manageIntents reads back as
        // null.
        bundle.putString("product", new Gson().toJson(product));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        Product product = gson.fromJson(getArguments().getString("product"), Product.class);
        // A new product skips the copy and keeps MenuDetail's defaults.
        if (product != null) {
            detail.id = product.id;
            detail.category_id = product.category_id;
            detail.category_name = product.category_name;
            detail.menu_name = product.menu_name;
            detail.short_name = product.short_name;
            detail.menu_description = product.menu_description;
            detail.menu_details = product.variants;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_product_bottomsheet, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ivClose = view.findViewById(R.id.ivClose);
        etCategory = view.findViewById(R.id.etCategory);
        etProduct = view.findViewById(R.id.etProduct);
        etShortName = view.findViewById(R.id.etShortName);
        etProductDescription = view.findViewById(R.id.etProductDescription);
        imgImage = view.findViewById(R.id.imgImage);
        // The false argument stops the auto-complete from filtering and opening its drop-down
        // while the saved name is put in.
        etCategory.setText(detail.category_name, false);
        etProduct.setText(detail.menu_name);
        etShortName.setText(detail.short_name);
        etProductDescription.setText(detail.menu_description);
        // A row's position equals its variant's index in detail.menu_details, because
        // refreshVariants builds the rows in that order.
        variantAdapter = new MenuListAdapter(variantRows, (position, item) -> showVariantDialog(position));
        RecyclerView rvPriceVariant = view.findViewById(R.id.rvPriceVariant);
        rvPriceVariant.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPriceVariant.setAdapter(variantAdapter);
        // Needs detail to be set by manageIntents first, so an edited product's variants show at
        // once.
        refreshVariants();
        view.findViewById(R.id.tvAddImage).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        // Position -1 makes the dialog start a new, empty variant.
        view.findViewById(R.id.btnAdd).setOnClickListener(v -> showVariantDialog(-1));
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> saveProduct());
        // Suggestions appear only after this asynchronous load answers; a failure leaves the field
        // without them.
        MenuCategoriesFragment.loadCategories(loggedInRestaurant.id, new ParsedRequestListener<List<Categories>>() {
            @Override
            public void onResponse(List<Categories> response) {
                categories.addAll(response);
                // The adapter changes the list it is given while filtering, so it gets a copy.
                etCategory.setAdapter(new CategoryAutoSuggestedAdapter(getActivity(), new ArrayList<>(categories)));
            }

            @Override
            public void onError(ANError anError) {
                ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
            }
        });
    }

    /**
     * Builds a line like "Large  " + currency symbol + "250  " + the add-on count text for a
     * variant named Large priced 250, then redraws the whole list.
     */
    private void refreshVariants() {
        variantRows.clear();
        for (ProductMainDetail variant : detail.menu_details) {
            variantRows.add(variant.sub_name + "  " + myApp.currencySymbol + variant.orginal_price
                    + "  " + getString(R.string.menu_addons_count, variant.menu_addons.size()));
        }
        variantAdapter.notifyDataSetChanged();
    }

    /**
     * Edits a copy of the variant at position (a new one for -1); Save puts it into the product.
     */
    private void showVariantDialog(int position) {
        // A Gson round trip makes a deep copy, so typed changes and add-ons chosen in the
        // sub-sheet reach the product only on Save; closing the dialog any other way drops them.
        ProductMainDetail variant = position < 0 ? new ProductMainDetail()
                : gson.fromJson(gson.toJson(detail.menu_details.get(position)), ProductMainDetail.class);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_price_variants, null);
        EditText etName = view.findViewById(R.id.etName);
        EditText etPrice = view.findViewById(R.id.etPrice);
        TextView tvSubAddon = view.findViewById(R.id.tvSubAddon);
        etName.setText(variant.sub_name);
        etPrice.setText(variant.orginal_price);
        tvSubAddon.setText(getString(R.string.menu_choose_addons) + " (" + variant.menu_addons.size() + ")");
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        tvSubAddon.setOnClickListener(v -> {
            AddProductSubAddonFragment sheet = AddProductSubAddonFragment.getInstance(variant);
            // The sub-sheet returns its own copy; only its two add-on lists are taken into this
            // dialog's variant and the count text is refreshed.
            sheet.setDialogDismissListener(object -> {
                ProductMainDetail chosen = (ProductMainDetail) object;
                variant.main_addons = chosen.main_addons;
                variant.menu_addons = chosen.menu_addons;
                tvSubAddon.setText(getString(R.string.menu_choose_addons) + " (" + variant.menu_addons.size() + ")");
            });
            sheet.show(getChildFragmentManager(), "product_subaddon");
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // An empty name keeps the dialog open; the price is not checked and is stored as
            // typed, even empty.
            if (Validators.isNullOrEmpty(name)) {
                ToastUtils.makeToast(getActivity(), getString(R.string.menu_enter_name));
                return;
            }
            variant.sub_name = name;
            variant.orginal_price = etPrice.getText().toString().trim();
            // Position -1 appends the new variant; otherwise the copy replaces the one at its
            // position.
            if (position < 0) {
                detail.menu_details.add(variant);
            } else {
                detail.menu_details.set(position, variant);
            }
            refreshVariants();
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a content URI.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Every pick is copied to the same cache file, so a later pick overwrites the earlier
            // one.
            File image = new File(getActivity().getCacheDir(), "menu_image.jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(image)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Set only after the whole copy succeeds; on any exception the earlier image stays
                // and the exception message is shown.
                detail.menu_image = image;
                imgImage.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
            } catch (Exception e) {
                ToastUtils.makeToast(getActivity(), e.getMessage());
            }
        }
    }

    private void saveProduct() {
        String name = etProduct.getText().toString().trim();
        if (Validators.isNullOrEmpty(name)) {
            ToastUtils.makeToast(getActivity(), getString(R.string.menu_enter_name));
            return;
        }
        Categories category = null;
        // Compares the trimmed typed text with every loaded category, ignoring case; if several
        // match, the last one wins.
        for (Categories c : categories) {
            if (c.category_name.equalsIgnoreCase(etCategory.getText().toString().trim())) {
                category = c;
            }
        }
        if (category == null) {
            ToastUtils.makeToast(getActivity(), getString(R.string.menu_choose_category));
            return;
        }
        // Form values go into detail only after both checks pass, so a failed check leaves detail
        // as it was.
        detail.restaurant_id = loggedInRestaurant.id;
        detail.category_id = category.id;
        detail.category_name = category.category_name;
        detail.menu_name = name;
        detail.short_name = etShortName.getText().toString().trim();
        detail.menu_description = etProductDescription.getText().toString().trim();
        progressDialog.show();
        // The picked image file goes as its own part beside the string fields.
        ApiUtils.addOrEditProduct(toFields(detail), detail.menu_image).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // The listener gets this same detail object, holding the values just sent.
                dismiss();
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(detail);
                }
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
            }
        });
    }

    /**
     * The product as the string fields that addOrEditProduct sends: values as they are, the price
     * variants as a JSON text; the image goes as its own part.
     */
    private static HashMap<String, String> toFields(MenuDetail detail) {
        // Fields declared as File are skipped because the image travels as its own part.
        JsonObject json = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaredClass() == File.class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create().toJsonTree(detail).getAsJsonObject();
        HashMap<String, String> fields = new HashMap<>();
        // Primitives become their plain text, so a price "250" stays 250 without quotes, while
        // lists such as menu_details become compact JSON text; null fields never reach this map,
        // since Gson leaves them out by default.
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            fields.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return fields;
    }
}
