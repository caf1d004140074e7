package com.alrovik.partner1.activities;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.fragments.CaxTonCardAndBank;
import com.alrovik.partner1.storageutils.MyPreferences;

import java.util.function.Supplier;

/**
 * The home screen: a toolbar, the drawer with one entry per top-level screen, and the container
 * (nav_host_fragment) that shows the chosen screen.
 */
public class HomeActivity extends BaseActivity {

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
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        MyPreferences preferences = myApp.getMyPreferences();
        loginEntry(R.id.flRestaurantLogin, LoginActivity.TYPE_RESTAURANT, preferences.getLoggedInRestaurant() == null);
        loginEntry(R.id.flMerchantLogin, LoginActivity.TYPE_MERCHANT, preferences.getLoggedInMerchant() == null);
        screenEntry(R.id.flBankingService, preferences.getLoggedInMerchant() != null, CaxTonCardAndBank::newInstance);
    }

    private void loginEntry(int entryId, String loginType, boolean shown) {
        View entry = findViewById(entryId);
        entry.setVisibility(shown ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(v -> {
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
        entry.setOnClickListener(v -> openScreen(screen.get()));
    }

    public void openScreen(Fragment fragment) {
        drawerLayout.closeDrawer(GravityCompat.START);
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
