/*
 * Tests the merchant drawer's settings, printer choice and business change, and holds the static
 * helpers the other merchant tests reuse. screen waits for the nav host to hold a fragment and
 * returns its view; dialog finds a dialog by tag in a fragment's child manager; tapRow lays a
 * RecyclerView out at a fixed size so its view holders exist before one is clicked. The printer
 * choice and the business change both end by starting SplashActivity, which the tests read through
 * nextStarted.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.storageutils.MyPreferences;
import com.alrovik.partner1.utils.Constants;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Merchant settings, the default printer and the business change, from the home drawer. */
public class MerchantSettingsAndChoicesTest extends AppTest {

    /** Robolectric's device has no ANDROID_ID; the merchant screens send it as this device's id. */
    @Before
    public void setDeviceId() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device-1");
    }

    /**
     * Polls because drawer navigation commits asynchronously; it returns whatever fragment is
     * current, so callers still wait on their own conditions.
     */
    static View screen(HomeActivity home) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /**
     * Searches the parent's child manager, where the dashboard and the printer screen show their
     * dialogs.
     */
    static View dialog(Fragment parent, String tag) {
        waitUntil(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Taps row i of a RecyclerView once it has been laid out. */
    static void tapRow(RecyclerView list, int i) {
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        waitUntil(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    @Test
    public void settingsSaveThePerRoleSwitchesAndTheOnlineOrderSwitch() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flMerchantSettings).performClick();
        View screen = screen(home);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llOnlineOrder).getVisibility());
        // Clicks toggle: the user's chart goes from on to off and the user's online-order switch
        // from off to on; Update saves both, and the supervisor's chart stays on.
        screen.findViewById(R.id.switchChartUser).performClick();
        screen.findViewById(R.id.switchOnlineOrderUser).performClick();
        screen.findViewById(R.id.btnUpdate).performClick();
        MyPreferences preferences = MyApp.getInstance().getMyPreferences();
        assertFalse(preferences.getChartPermission(Constants.ROLE_MERCHANT_USER));
        assertTrue(preferences.getChartPermission(Constants.ROLE_MERCHANT_SUPERVISOR));
        assertTrue(preferences.isOnlineOrderEnable());
    }

    @Test
    public void anIpPrinterAsksForAValidAddressThenRestartsAtTheSplash() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flChangePrinter).performClick();
        View screen = screen(home);
        // The row index comes from the app's printer list, so the test does not depend on where IP
        // Printer sits in it.
        tapRow(screen.findViewById(R.id.rvRestaurants), MyApp.getInstance().getPrinters().indexOf("IP Printer"));
        screen.findViewById(R.id.btnDone).performClick();
        View ipDialog = dialog(home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment), "enter_ip");
        EditText etIP = ipDialog.findViewById(R.id.etIP);
        // A plain word is rejected with a field error; a dotted numeric address is accepted, saved
        // with IP Printer as default, and the app restarts at the splash screen.
        etIP.setText("printer");
        ipDialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter valid IP address", etIP.getError().toString());
        etIP.setText("192.0.2.7");
        ipDialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("IP Printer", MyApp.getInstance().getMyPreferences().getDefaultPrinter());
        assertEquals("192.0.2.7", MyApp.getInstance().getMyPreferences().getPrinterIP());
    }

    @Test
    public void changingTheBusinessRegistersThisDeviceWithIt() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flBusinessChange).performClick();
        View screen = screen(home);
        // Row 1 is business 702; picking it stores that id, marks this device's registration
        // pending locally and adds a server registration carrying the same device id.
        tapRow(screen.findViewById(R.id.rvRestaurants), 1);
        screen.findViewById(R.id.btnDone).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        MyPreferences preferences = MyApp.getInstance().getMyPreferences();
        assertEquals("702", preferences.getBusinessId());
        assertEquals("pending", preferences.getDeviceRegistration().status);
        JsonObject registration = server.find("device_registrations", "business_id", "702");
        assertNotNull(registration);
        assertEquals(preferences.getAndroidDeviceId(), registration.get("device_id").getAsString());
    }
}
