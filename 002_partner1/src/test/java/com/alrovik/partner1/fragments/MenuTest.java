/*
 * Each test logs the restaurant in, opens the menu from the drawer and then one section by row: 0
 * for categories, 1 for products, 2 for add-ons. It works that section's dialogs through the type
 * and click helpers and checks toasts for refused input and the server's lists for what was saved.
 * The helpers act on the newest dialog unless one is passed in, because a product sheet stays open
 * under the dialogs it opens. Each click idles the main looper, so the dialog it shows exists
 * before the next step.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.models.Categories;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Menu management against the stub server: categories, products with variants and add-ons, add-ons. */
public class MenuTest extends AppTest {

    /**
     * Set by openSection, which every test calls first.
     */
    private HomeActivity home;

    /** Logs in, opens the menu from the drawer and one of its sections. */
    private void openSection(int row) {
        home = loginRestaurant();
        home.findViewById(R.id.flMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows of rvMenus are the menu's sections.
        clickRow(home.findViewById(R.id.rvMenus), row);
    }

    /**
     * Rows arrive after the server answers, so this waits until the adapter has the row and a view
     * holder is bound for it, then clicks and idles.
     */
    private static void clickRow(RecyclerView list, int row) {
        waitUntil(() -> list.getAdapter().getItemCount() > row && list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest dialog shown even if it has since closed, so callers pass a kept dialog
     * when a newer one covers the one they need.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        type(dialog(), id, text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(int id) {
        click(dialog(), id);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the row's item view is itself a TextView; otherwise the cast throws.
     */
    private static TextView row(RecyclerView list, int row) {
        return (TextView) list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void categoriesAreListedSuggestedAndAdded() {
        openSection(0);
        RecyclerView list = home.findViewById(R.id.rvCategories);
        // The data file provides two categories.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.float_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding with an empty field is refused with a toast before any request is made.
        click(R.id.btnAdd);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView etCategory = dialog().findViewById(R.id.etCategory);
        // Typing "as" suggests only Pasta, which holds it inside the name, so suggestions match
        // within names and not only at the start.
        etCategory.setText("as");
        waitUntil(() -> etCategory.getAdapter().getCount() == 1);
        assertEquals("Pasta", ((Categories) etCategory.getAdapter().getItem(0)).category_name);
        etCategory.setText("Desserts");
        click(R.id.btnAdd);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The new category is the third on the server, after the two existing ones.
        assertEquals("Desserts", server.list("categories").get(2).getAsJsonObject().get("category_name").getAsString());
    }

    @Test
    public void aNewProductGoesWithItsImageVariantAndAddons() throws Exception {
        openSection(1);
        home.findViewById(R.id.float_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The category field gets its adapter once the categories have loaded; typing before that
        // would find no match.
        waitUntil(() -> ((AutoCompleteTextView) dialog().findViewById(R.id.etCategory)).getAdapter() != null);
        // The lower-case name is expected to resolve to category 11, as checked below.
        type(R.id.etCategory, "pizza");
        type(R.id.etProduct, "Diavola");
        // The sheet is kept because the variant dialog opens over it and dialog() will then return
        // the newer one.
        Dialog sheet = dialog();
        click(R.id.btnAdd);
        Dialog variantDialog = dialog();
        type(R.id.etName, "Large");
        type(R.id.etPrice, "11.00");
        // Opens the sub-add-on picker; two sub-add-ons are expected, and the first is marked
        // required.
        click(R.id.tvSubAddon);
        RecyclerView subAddons = dialog().findViewById(R.id.rvSubAddon);
        waitUntil(() -> subAddons.getAdapter().getItemCount() == 2 && subAddons.findViewHolderForAdapterPosition(0) != null);
        ((CheckBox) subAddons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbRequired)).setChecked(true);
        click(R.id.btnDone);
        // The variant dialog is passed explicitly because the newest dialog may still be the
        // picker.
        click(variantDialog, R.id.btnSubmit);

        // A real 4 by 4 PNG in the cache folder is used as the picked image, so its byte length
        // can be compared with what the server received.
        File png = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sheet.findViewById(R.id.tvAddImage).performClick();
        // The image tap must start an ACTION_GET_CONTENT request for a result, and the file's Uri
        // is fed back as if it had been chosen.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(sheet, R.id.btnSubmit);

        // The count is two: the data file's one product plus the new one.
        waitUntil(() -> server.list("products").size() == 2);
        // The server lists the product before it has its image and variants: read it once the app has the answer.
        settle();
        JsonObject product = server.list("products").get(1).getAsJsonObject();
        assertEquals("Diavola", product.get("menu_name").getAsString());
        assertEquals(11, product.get("category_id").getAsInt());
        // The server's recorded upload size must equal the file's length.
        assertEquals(png.length(), product.get("image_size").getAsLong());
        JsonObject variant = product.getAsJsonArray("variants").get(0).getAsJsonObject();
        assertEquals("11.00", variant.get("orginal_price").getAsString());
        // The checked first sub-add-on must be sent with id 211.
        assertEquals("211", variant.getAsJsonArray("menu_addons").get(0).getAsJsonObject().get("subaddons_id").getAsString());
        RecyclerView list = home.findViewById(R.id.rvCategories);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aProductIsEditedWithoutAnImageAndNeedsItsNameAndCategory() {
        openSection(1);
        RecyclerView list = home.findViewById(R.id.rvCategories);
        clickRow(list, 0);
        waitUntil(() -> ((AutoCompleteTextView) dialog().findViewById(R.id.etCategory)).getAdapter() != null);
        assertEquals("Margherita", ((EditText) dialog().findViewById(R.id.etProduct)).getText().toString());
        Dialog sheet = dialog();
        // Opens the first price variant so its price can be changed to 9.00.
        clickRow(sheet.findViewById(R.id.rvPriceVariant), 0);
        type(R.id.etPrice, "9.00");
        click(R.id.btnSubmit);

        // After the reset Desserts is not a category, so the sheet refuses it with a toast.
        type(sheet, R.id.etCategory, "Desserts");
        click(sheet, R.id.btnSubmit);
        assertEquals("Please choose one of the categories", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.etCategory, "Pasta");
        // A single space counts as no name, so the name is trimmed before the check.
        type(sheet, R.id.etProduct, " ");
        click(sheet, R.id.btnSubmit);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.etProduct, "Margherita Bianca");
        click(sheet, R.id.btnSubmit);

        // Waiting on the list row shows that the save answer has been handled before the server is
        // read.
        waitUntil(() -> row(list, 0).getText().toString().equals("Margherita Bianca  £9.00"));
        JsonObject product = server.list("products").get(0).getAsJsonObject();
        // There is still one product, so the edit updated the existing product instead of adding a
        // new one.
        assertEquals(1, server.list("products").size());
        // Pasta resolves to category 12.
        assertEquals(12, product.get("category_id").getAsInt());
        // Variant id 311 is kept, so the variant was changed in place.
        assertEquals("311", product.getAsJsonArray("variants").get(0).getAsJsonObject().get("id").getAsString());
        // No image was picked, so the server's record gets no image_url.
        assertFalse(product.has("image_url"));
    }

    @Test
    public void addonsAreEditedAndAdded() {
        openSection(2);
        RecyclerView list = home.findViewById(R.id.rvCategories);
        clickRow(list, 0);
        RecyclerView subAddons = dialog().findViewById(R.id.rvSubAddon);
        waitUntil(() -> subAddons.findViewHolderForAdapterPosition(1) != null);
        // The first sub-add-on loads as required and the second does not.
        assertTrue(((CheckBox) subAddons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbRequired)).isChecked());
        assertFalse(((CheckBox) subAddons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbRequired)).isChecked());
        // After the edit tap, the first btnAdd saves the new price of the second sub-add-on, and
        // the next one adds Peppers as a third.
        subAddons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvEdit).performClick();
        type(R.id.etPrice, "1.10");
        click(R.id.btnAdd);
        type(R.id.etName, "Peppers");
        type(R.id.etPrice, "0.70");
        click(R.id.btnAdd);
        click(R.id.btnSubmit);
        // The row shows the add-on's name with its sub-add-on count, now 3.
        waitUntil(() -> row(list, 0).getText().toString().equals("Extra toppings (3)"));
        JsonObject addon = server.list("addons").get(0).getAsJsonObject();
        assertEquals("1.10", addon.getAsJsonArray("sub_addonses").get(1).getAsJsonObject().get("subaddons_price").getAsString());
        // 213 is the id the server gave the added Peppers entry.
        assertEquals(213, addon.getAsJsonArray("sub_addonses").get(2).getAsJsonObject().get("id").getAsInt());

        home.findViewById(R.id.float_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting a new add-on without a name is refused with a toast.
        click(R.id.btnSubmit);
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        type(R.id.etAddonName, "Dips");
        click(R.id.btnSubmit);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The new add-on is second on the server, after the existing one.
        assertEquals("Dips", server.list("addons").get(1).getAsJsonObject().get("mainaddons_name").getAsString());
    }
}
