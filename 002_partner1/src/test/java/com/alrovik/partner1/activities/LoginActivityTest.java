/*
 * Each test starts from the stub server's reset data through AppTest. It drives SplashActivity or
 * LoginActivity with the launch and nextStarted helpers. It then checks the outcome in the app's
 * saved preferences, the server's lists, the latest toast or the next started intent.
 */
package com.alrovik.partner1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starting the app, logging in on either side, and the password reset, against the stub server. */
public class LoginActivityTest extends AppTest {

    /**
     * Returns the fully qualified class name of the activity the intent targets, comparable with
     * Class.getName.
     */
    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheLogin() {
        launch(SplashActivity.class);
        // With nothing saved after the reset, the splash screen's first start must be the login
        // screen.
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void restaurantLoginReachesHomeAndSurvivesARestart() {
        HomeActivity home = loginRestaurant();
        // The expected name and the two delivery settings are the data file's values for this
        // restaurant.
        assertEquals("The Olive Tree", MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().restaurant_name);
        assertEquals(2, MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().delivery_setting.size());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.flRestaurantLogin).getVisibility());
        // A later splash start goes straight to home, so the login is kept in preferences and does
        // not depend on the login activity.
        launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void merchantLoginSavesTheBusinessAndItsToken() {
        loginMerchant();
        // 701 is the business the data file links to this merchant, the same id the card reader
        // tests use.
        assertEquals("701", MyApp.getInstance().getMyPreferences().getBusinessId());
        // A tolerance of zero demands exactly 0.5 for the stored charge.
        assertEquals(0.5f, MyApp.getInstance().getMyPreferences().getMerchantBusinesses().business_commissions.minimum_transfer_charge, 0f);
        String token = MyApp.getInstance().getMyPreferences().getBusinessToken().get("Authorization");
        // The saved header must be "Bearer " plus the first token in the server's list, so the
        // token stored is the one issued at this login.
        assertEquals("Bearer " + server.list("tokens").get(0).getAsString(), token);
        assertNull(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant());
    }

    @Test
    public void aMerchantWithoutABusinessStillReachesHome() {
        // Gson's JsonObject.add replaces an existing member, so the merchant's business_ids become
        // empty before the login.
        server.find("merchants", "email", "payments@olive-tree.example").add("business_ids", new JsonArray());
        HomeActivity home = loginMerchant();
        // settle also waits for follow-up requests, so the null checked below is the final state
        // and not a moment before a business answer arrives.
        settle();
        assertNull(MyApp.getInstance().getMyPreferences().getMerchantBusinesses());
        // Home must stay open, not finishing, when the merchant has no business.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        submitLogin(LoginActivity.TYPE_RESTAURANT, "owner@olive-tree.example", "wrong");
        // The toast comes only after the server answers, so the main looper is run until it
        // appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        submitLogin(LoginActivity.TYPE_MERCHANT, "payments@olive-tree.example", "");
        // This is checked right after the click without waiting, because the empty password is
        // refused before any request and no activity is started.
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordReachesTheSuccessScreenAndLeadsBackToLogin() {
        // This launch carries no login type extra.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etEmail)).setText("owner@olive-tree.example");
        login.findViewById(R.id.btnForgotPassword).performClick();
        // The forgot-password click starts the success screen directly, and it is launched here
        // from that intent.
        ForgetPasswordSuccessActivity success = launch(nextStarted());
        success.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }
}
