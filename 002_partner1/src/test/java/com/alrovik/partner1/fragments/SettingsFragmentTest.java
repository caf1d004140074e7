/*
 * Walks the restaurant's settings screens inside HomeActivity and checks the results in views,
 * server tables, preferences and started activities. openSettings logs in, taps the drawer's
 * settings entry and waits until site settings are stored in preferences. screen and dialog first
 * idle the main looper so pending fragment transactions finish, then look up the current nav-host
 * fragment or a tagged child dialog. The home field links these helpers and is set either by
 * openSettings or directly by a test before they run.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The restaurant's settings menu: details, profile, bank details, feedback, contact and logout. */
public class SettingsFragmentTest extends AppTest {

    /**
     * Must be set before screen or dialog is called, since both dereference it.
     */
    private HomeActivity home;

    /** Logs in, opens Settings from the drawer and waits for its profile refresh. */
    private View openSettings() {
        home = loginRestaurant();
        home.findViewById(R.id.flSettings).performClick();
        waitUntil(() -> MyApp.getInstance().getMyPreferences().getSiteSettings() != null);
        return screen();
    }

    private View screen() {
        // Idling runs the fragment commits queued by the previous click, so findFragmentById
        // returns the newly opened screen rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /**
     * Sheets are shown on the screen fragment's child fragment manager, so the owner is passed in.
     * An unknown tag makes findFragmentByTag return null and getView throw.
     */
    private View dialog(Fragment owner, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return owner.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheRestaurantAndTheDescriptionCanBeEdited() {
        openSettings().findViewById(R.id.ll_Details).performClick();
        View details = screen();
        assertEquals("The Olive Tree", text(details, R.id.tvRestaurantName));
        assertEquals("owner@olive-tree.example", text(details, R.id.tvRestaurantEmail));
        details.findViewById(R.id.ivEdit).performClick();
        // The description sheet is a child of the details screen, tagged "edit_description".
        View sheet = dialog(home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), "edit_description");
        ((EditText) sheet.findViewById(R.id.etDescription)).setText("Pizza from the wood oven.");
        sheet.findViewById(R.id.btnUpdate).performClick();
        // Waits for the label to show the new text, then checks that restaurant 101's
        // restaurant_about field on the server holds the same text.
        waitUntil(() -> text(details, R.id.tvDecription).equals("Pizza from the wood oven."));
        assertEquals("Pizza from the wood oven.", server.find("restaurants", "id", "101").get("restaurant_about").getAsString());
    }

    @Test
    public void profileAndBankDetailsShowTheStoredRestaurant() {
        openSettings().findViewById(R.id.llProfile).performClick();
        assertEquals("Maria Rossi", text(screen(), R.id.tvContactName));
        // Back returns to the settings menu, so the next screen() call finds the bank-details row
        // there.
        home.onBackPressed();
        screen().findViewById(R.id.llBankDetails).performClick();
        assertEquals("41234567", text(screen(), R.id.tvAccountNumber));
        assertEquals("20-00-00", text(screen(), R.id.tvSortCode));
    }

    @Test
    public void feedbackNeedsASubjectAndIsSentWithIt() {
        openSettings().findViewById(R.id.llFeedback).performClick();
        View feedback = screen();
        ((EditText) feedback.findViewById(R.id.etFeedbackProblem)).setText("The order list does not refresh.");
        // With no subject chosen, the submit sends nothing and app_feedback stays empty.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, server.list("app_feedback").size());

        feedback.findViewById(R.id.llFeedbackSubject).performClick();
        View sheet = dialog(home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), "feedback_subject");
        ((RadioButton) sheet.findViewById(R.id.rb2)).setChecked(true);
        sheet.findViewById(R.id.btnSend).performClick();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Waiting for exactly one record also shows that the earlier refused submit queued
        // nothing.
        waitUntil(() -> server.list("app_feedback").size() == 1);
        JsonObject sent = server.list("app_feedback").get(0).getAsJsonObject();
        assertEquals("Feature not working", sent.get("subject").getAsString());
        assertEquals("The order list does not refresh.", sent.get("message").getAsString());
    }

    @Test
    public void contactByEmailWritesToTheSupportAddress() {
        openSettings();
        // The screen reads the support address when it is created: the second visit has it.
        home.openScreen(SettingsFragment.getInstance());
        screen().findViewById(R.id.llContact).performClick();
        View contact = dialog(home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), "contact_us");
        contact.findViewById(R.id.btnEmail).performClick();
        // getNextStartedActivity returns the intent the email button started: a SENDTO action with
        // the support address as the first EXTRA_EMAIL entry.
        Intent email = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@alrovik.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void logoutLogsBothSidesOutAndRestarts() {
        openSettings().findViewById(R.id.llLogout).performClick();
        // The logout confirmation is a plain Dialog rather than a fragment, so it is reached
        // through ShadowDialog's latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming clears both stored logins, restaurant and merchant, and restarts at
        // SplashActivity.
        assertNull(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant());
        assertNull(MyApp.getInstance().getMyPreferences().getLoggedInMerchant());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarLogoutWithOnlyTheMerchantLoggedInLogsTheMerchantOut() {
        home = loginMerchant();
        // clickMenuItem dispatches the toolbar's logout item as a tap would. The options sheet is
        // then found on the activity's own fragment manager under "logout_options".
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        shadowOf(Looper.getMainLooper()).idle();
        View options = home.getSupportFragmentManager().findFragmentByTag("logout_options").getView();
        // With only the merchant logged in, the payment-service option is checked beforehand.
        assertEquals(true, ((RadioButton) options.findViewById(R.id.rbPaymentService)).isChecked());
        options.findViewById(R.id.llLogout).performClick();
        assertNull(MyApp.getInstance().getMyPreferences().getLoggedInMerchant());
        // Only the fact that an activity was started is checked, not which one.
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }
}
