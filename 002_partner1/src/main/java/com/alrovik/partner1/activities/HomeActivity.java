/*
 * Builds the drawer from the two sessions in preferences. Each entry is shown only while its side,
 * restaurant or merchant, is logged in, and the two login entries only while their side is logged
 * out. Screen entries replace the fragment in nav_host_fragment. Visibility is decided once in
 * initViews, so logging in or out takes effect through a restart of this activity. Two local
 * receivers, registered in initViews and removed in onDestroy, update the order and booking badges
 * and respond to connectivity changes. The drawer also holds a supervisor password check and a
 * card-reader disconnect, and a launch extra can pick the first screen.
 */
package com.alrovik.partner1.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.fragments.EnterPasswordDialogFragment;
import com.alrovik.partner1.fragments.LogoutOptionsDialogFragment;
import com.alrovik.partner1.fragments.SettingsFragment;
import com.alrovik.partner1.fragments.ChatHistoryFragment;
import com.alrovik.partner1.fragments.ReviewFragment;
import com.alrovik.partner1.fragments.MenuFragment;
import com.alrovik.partner1.fragments.OnlineReportFragment;
import com.alrovik.partner1.fragments.OverviewFragment;
import com.alrovik.partner1.fragments.PaymentFragment;
import com.alrovik.partner1.fragments.OrdersFragment;
import com.alrovik.partner1.fragments.ReservationsFragment;
import com.alrovik.partner1.models.Counts;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.utils.Constants;
import com.google.gson.Gson;
import com.alrovik.partner1.fragments.Theme2PaymentSelection;
import com.alrovik.partner1.fragments.MerchantDashboardFragment;
import com.alrovik.partner1.fragments.MerchantPrintersFragment;
import com.alrovik.partner1.fragments.MerchantRestaurantsFragment;
import com.alrovik.partner1.fragments.MerchantSettingsFragment;
import com.alrovik.partner1.fragments.CaxTonCardAndBank;
import com.alrovik.partner1.storageutils.MyPreferences;
import com.alrovik.partner1.utils.ToastUtils;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.function.Supplier;

/**
 * The home screen: a toolbar, the drawer with one entry per top-level screen, and the container
 * (nav_host_fragment) that shows the chosen screen.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Screen height in pixels, taken once in initViews and public for other classes to read.
     */
    public int heightOfTheScreen;

    private DrawerLayout drawerLayout;

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initViews() {
        super.initViews();
        heightOfTheScreen = getResources().getDisplayMetrics().heightPixels;
        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toggle puts the drawer button on the toolbar; syncState makes its icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        MyPreferences preferences = myApp.getMyPreferences();
        // These two entries are inverted: each login entry appears only while that side is logged
        // out.
        loginEntry(R.id.flRestaurantLogin, LoginActivity.TYPE_RESTAURANT, preferences.getLoggedInRestaurant() == null);
        loginEntry(R.id.flMerchantLogin, LoginActivity.TYPE_MERCHANT, preferences.getLoggedInMerchant() == null);
        screenEntry(R.id.flSettings, preferences.getLoggedInRestaurant() != null, SettingsFragment::getInstance);
        screenEntry(R.id.flChats, preferences.getLoggedInRestaurant() != null, ChatHistoryFragment::getInstance);
        screenEntry(R.id.flReviewsRating, preferences.getLoggedInRestaurant() != null, ReviewFragment::getInstance);
        screenEntry(R.id.flOverview, preferences.getLoggedInRestaurant() != null, OverviewFragment::getInstance);
        screenEntry(R.id.flMenu, preferences.getLoggedInRestaurant() != null, MenuFragment::getInstance);
        screenEntry(R.id.flPayments, preferences.getLoggedInRestaurant() != null, PaymentFragment::getInstance);
        screenEntry(R.id.flReport, preferences.getLoggedInRestaurant() != null, OnlineReportFragment::getInstance);
        screenEntry(R.id.flOrders, preferences.getLoggedInRestaurant() != null, OrdersFragment::getInstance);
        screenEntry(R.id.flReservations, preferences.getLoggedInRestaurant() != null, ReservationsFragment::getInstance);
        // Every entry builds its fragment through the Supplier at tap time rather than at setup;
        // this one creates a new instance each time, while the others go through getInstance.
        screenEntry(R.id.flCardReadrUsb, preferences.getLoggedInMerchant() != null, Theme2PaymentSelection::new);
        screenEntry(R.id.flMerchantOverview, preferences.getLoggedInMerchant() != null, MerchantDashboardFragment::getInstance);
        screenEntry(R.id.flMerchantSettings, preferences.getLoggedInMerchant() != null, MerchantSettingsFragment::getInstance);
        screenEntry(R.id.flBusinessChange, preferences.getLoggedInMerchant() != null, MerchantRestaurantsFragment::getInstance);
        screenEntry(R.id.flChangePrinter, preferences.getLoggedInMerchant() != null, MerchantPrintersFragment::getInstance);
        screenEntry(R.id.flBankingService, preferences.getLoggedInMerchant() != null, CaxTonCardAndBank::newInstance);
        // Local broadcasts reach only this app's process, so these receivers hear only the app's
        // own senders.
        LocalBroadcastManager.getInstance(this).registerReceiver(countsReceiver, new IntentFilter(Constants.NOTIFICATION));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("NetworkChange"));
        // The reader-disconnect and supervisor entries are merchant-only, like the merchant screen
        // entries above.
        findViewById(R.id.flDisconnectReader).setVisibility(preferences.getLoggedInMerchant() != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.flDisconnectReader).setOnClickListener(v -> disconnectReader());
        findViewById(R.id.flSupervisorLogin).setVisibility(preferences.getLoggedInMerchant() != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.flSupervisorLogin).setOnClickListener(v -> supervisorLogin());
        // A notification's tap names the screen to open; a payment's opens the recent payments.
        String destination = getIntent().getStringExtra("destination");
        // destination is checked before transaction_id, so an intent carrying both "orders" and a
        // transaction id opens the orders screen.
        if ("orders".equals(destination)) openScreen(OrdersFragment.getInstance());
        else if ("reservations".equals(destination)) openScreen(ReservationsFragment.getInstance());
        else if (getIntent().hasExtra("transaction_id")) openScreen(MerchantDashboardFragment.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * The toolbar's logout asks which side to log out of; the app then restarts at the login that
     * is left.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than logout is passed to the superclass.
        if (item.getItemId() != R.id.menu_logout) return super.onOptionsItemSelected(item);
        LogoutOptionsDialogFragment dialog = LogoutOptionsDialogFragment.getInstance();
        dialog.show(getSupportFragmentManager(), "logout_options");
        // The listener is attached after show and runs when the dialog reports a choice; any value
        // other than the two options, null included, changes nothing.
        dialog.setDialogDismissListener(option -> {
            if ("restaurant".equals(option)) {
                // The sound players live in MyApp, which outlives this activity, so a restaurant
                // logout stops all three sounds before restarting; a merchant logout leaves them
                // playing.
                myApp.stopOrderSound();
                myApp.stopDelayedOrderSound();
                myApp.stopNewMessageSound();
                myApp.logout(this);
            } else if ("merchant".equals(option)) {
                myApp.logoutMerchant(this, true);
            }
        });
        return true;
    }

    private void loginEntry(int entryId, String loginType, boolean shown) {
        View entry = findViewById(entryId);
        entry.setVisibility(shown ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(v -> {
            // The drawer is closed before the login screen opens, so it is already shut when the
            // user comes back.
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.LOGIN_TYPE, loginType));
        });
    }

    /**
     * Makes a drawer entry open its screen in nav_host_fragment.
     */
    private void screenEntry(int entryId, boolean shown, Supplier<Fragment> screen) {
        View entry = findViewById(entryId);
        entry.setVisibility(shown ? View.VISIBLE : View.GONE);
        // screen.get() runs on each click, so the fragment is made or fetched at the moment of the
        // tap.
        entry.setOnClickListener(v -> openScreen(screen.get()));
    }

    public void openScreen(Fragment fragment) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // The transaction uses replace without addToBackStack, so Back leaves the activity instead
        // of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

    /**
     * The partner service's counts, shown as badges on the drawer entries.
     */
    private final BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the counts extra is ignored; otherwise the JSON is parsed again
            // on every broadcast.
            if (intent.getStringExtra("counts") == null) return;
            Counts counts = new Gson().fromJson(intent.getStringExtra("counts"), Counts.class);
            // Only orders and bookings get badges; the other count fields are not shown here.
            badge(R.id.tvOrdersCount, counts.pending_orders);
            badge(R.id.tvReservationsCount, counts.pending_bookings);
        }
    };

    /**
     * CheckConnectivity's reports: a lost network opens the no-internet screen, a regained one
     * reloads the open screen.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so it is treated as a lost connection.
            if (!intent.getBooleanExtra("isConnected", false)) {
                myApp.noInternet(HomeActivity.this);
                return;
            }
            Fragment screen = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            // If no screen is showing yet, there is nothing to reload.
            if (screen == null) return;
            // Detaching and then reattaching destroys and recreates the fragment's view, which
            // reruns its view setup. The commitNow calls apply at once and in order, and
            // AllowingStateLoss keeps them from throwing if the broadcast arrives after the state
            // was saved.
            getSupportFragmentManager().beginTransaction().detach(screen).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(screen).commitNowAllowingStateLoss();
        }
    };

    private void badge(int badgeId, int count) {
        TextView badge = findViewById(badgeId);
        badge.setText(String.valueOf(count));
        // For example, 3 shows "3" while 0 hides the badge entirely.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // These calls match the two registrations in initViews and run before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * The selected business's supervisor password gives the supervisor role, its admin password the
     * admin role; the open merchant screens redraw for the role on LOGIN_UPDATE. Any other password
     * changes nothing.
     */
    private void supervisorLogin() {
        drawerLayout.closeDrawer(GravityCompat.START);
        EnterPasswordDialogFragment dialog = EnterPasswordDialogFragment.getInstance("", getString(R.string.nav_supervisor_login), getString(R.string.supervisor_login_message));
        dialog.show(getSupportFragmentManager(), "supervisor_login");
        dialog.setDialogDismissListener(password -> {
            // A null password means the dialog closed without an entry, and nothing happens.
            if (password == null) return;
            // This is the business saved at merchant login, so it needs that login to have stored
            // one.
            MerchantBusinesses business = myApp.getMyPreferences().getMerchantBusinesses();
            // The supervisor password is checked first, so if a business has the same text for
            // both passwords, entering it gives the supervisor role.
            if (password.equals(business.supervisor_password)) {
                myApp.getMyPreferences().saveMerchantRole(Constants.ROLE_MERCHANT_SUPERVISOR);
            } else if (password.equals(business.admin_password)) {
                myApp.getMyPreferences().saveMerchantRole(Constants.ROLE_MERCHANT_ADMIN);
            } else {
                ToastUtils.makeToast(this, getString(R.string.supervisor_login_refused));
                return;
            }
            // The broadcast is sent only after a role was saved, so a refused password triggers no
            // redraw.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.LOGIN_UPDATE).putExtra("refresh", true));
        });
    }

    /** Disconnects the card reader the Terminal holds, so the next payment connects afresh. */
    private void disconnectReader() {
        drawerLayout.closeDrawer(GravityCompat.START);
        // isInitialized is checked first because Terminal.getInstance is only valid once the
        // Terminal has been initialized.
        if (!Terminal.isInitialized() || Terminal.getInstance().getConnectedReader() == null) {
            ToastUtils.makeToast(this, getString(R.string.pay_no_reader_connected));
            return;
        }
        Terminal.getInstance().disconnectReader(new Callback() {
            @Override
            public void onSuccess() {
                // The stored reader is cleared only on success; after a failure it keeps its old
                // value.
                myApp.lastConnectedReader = "";
                ToastUtils.makeToast(HomeActivity.this, getString(R.string.pay_reader_disconnected));
            }

            @Override
            public void onFailure(TerminalException e) {
                ToastUtils.makeToast(HomeActivity.this, e.getErrorMessage());
            }
        });
    }
}
