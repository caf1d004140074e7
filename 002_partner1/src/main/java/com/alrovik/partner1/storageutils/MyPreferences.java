/*
 * Saves and restores the app's login and settings in the private "alrovik_partner" preferences
 * file. Objects such as the restaurant user, merchant, business, device registration and site
 * settings pass through read and write as Gson JSON strings, while flags, the printer choice and
 * the tokens are stored as plain values. Every save uses apply, so the write happens in the
 * background while a read right after already sees the new value. Merchant permissions are kept
 * per role by appending the role number to the key. logout and logoutMerchant clear separate sets
 * of keys.
 */
package com.alrovik.partner1.storageutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alrovik.partner1.models.DeviceRegistration;
import com.alrovik.partner1.models.Merchant;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.models.SiteSettings;
import com.alrovik.partner1.utils.Constants;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's saved state: the logged-in restaurant and merchant, the business token, the printer
 * choice and the merchant permissions, in one SharedPreferences file.
 */
public class MyPreferences {

    private static final String LOGGED_IN_RESTAURANT = "logged_in_restaurant";
    private static final String LOGGED_IN_MERCHANT = "logged_in_merchant";
    private static final String MERCHANT_BUSINESSES = "merchant_businesses";
    private static final String MERCHANT_ROLE = "merchant_role";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String DEFAULT_PRINTER = "default_printer";
    private static final String PRINTER_IP = "printer_ip";
    private static final String DEVICE_REGISTRATION = "device_registration";
    /**
     * These three are key prefixes: the role number is appended, so role 2's chart setting lives
     * under "chart_permission_2".
     */
    private static final String CHART_PERMISSION = "chart_permission_";
    private static final String TRANSACTION_PERMISSION = "transaction_permission_";
    private static final String PRINT_REPORT_PERMISSION = "print_report_permission_";
    private static final String ONLINE_ORDER_ENABLE = "online_order_enable";
    private static final String ADMIN_CHANGES_FOR_ONLINE = "admin_changes_for_online";
    private static final String REFRESH_ON_RESUME = "refresh_on_resume";
    private static final String SITE_SETTINGS = "site_settings";
    private static final String USER_FCM_TOKEN = "user_fcm_token";
    private static final String BANKING_IN_MAINTENANCE = "banking_in_maintenance";
    private static final String UB_ENABLE_STATUS = "ub_enable_status";
    private static final String CARD_READER_CONNECT = "card_reader_connect";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String LOCATION_ID = "location_id";
    private static final String BATTERY_LEVEL = "battery_level";
    private static final String RESTART_FROM_CARD_READER = "restart_from_card_reader";

    /**
     * Used only to reach the content resolver for the device id.
     */
    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public MyPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("alrovik_partner", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never saved or was removed. Otherwise Gson builds a new object
     * from the stored JSON each time, so changes to a returned object are not kept until it is
     * saved again.
     */
    private <T> T read(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * A null value puts a null string, which SharedPreferences treats as removing the key, so the
     * matching read returns null again.
     */
    private void write(String key, Object value) {
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public RestaurantUser getLoggedInRestaurant() {
        return read(LOGGED_IN_RESTAURANT, RestaurantUser.class);
    }

    public void saveLoggedInRestaurant(RestaurantUser restaurantUser) {
        write(LOGGED_IN_RESTAURANT, restaurantUser);
    }

    public Merchant getLoggedInMerchant() {
        return read(LOGGED_IN_MERCHANT, Merchant.class);
    }

    public void saveLoggedInMerchant(Merchant merchant) {
        write(LOGGED_IN_MERCHANT, merchant);
    }

    public MerchantBusinesses getMerchantBusinesses() {
        return read(MERCHANT_BUSINESSES, MerchantBusinesses.class);
    }

    public void saveMerchantBusinesses(MerchantBusinesses merchantBusinesses) {
        write(MERCHANT_BUSINESSES, merchantBusinesses);
    }

    /**
     * Null when no business is saved, as after logoutMerchant.
     */
    public String getBusinessId() {
        MerchantBusinesses businesses = getMerchantBusinesses();
        return businesses == null ? null : businesses.id;
    }

    /**
     * Falls back to Constants.ROLE_MERCHANT_USER when no role is saved, including after
     * logoutMerchant removes it.
     */
    public int getMerchantRole() {
        return preferences.getInt(MERCHANT_ROLE, Constants.ROLE_MERCHANT_USER);
    }

    public void saveMerchantRole(int role) {
        preferences.edit().putInt(MERCHANT_ROLE, role).apply();
    }

    /**
     * The headers that NetworkInterceptor adds to every request; null while no token is saved.
     */
    public Map<String, String> getBusinessToken() {
        // Without an access token there are no headers at all; with one but no refresh token,
        // x-refresh-token is sent empty.
        String access = preferences.getString(ACCESS_TOKEN, null);
        if (access == null) return null;
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + access);
        headers.put("x-refresh-token", preferences.getString(REFRESH_TOKEN, ""));
        return headers;
    }

    /**
     * Both tokens go in one edit, so they change together.
     */
    public void saveBusinessToken(String accessToken, String refreshToken) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    /**
     * Falls back to "mobile" until a printer is chosen.
     */
    public String getDefaultPrinter() {
        return preferences.getString(DEFAULT_PRINTER, "mobile");
    }

    public void saveDefaultPrinter(String printer) {
        preferences.edit().putString(DEFAULT_PRINTER, printer).apply();
    }

    /**
     * Empty until an IP is saved.
     */
    public String getPrinterIP() {
        return preferences.getString(PRINTER_IP, "");
    }

    public void savePrinterIP(String ip) {
        preferences.edit().putString(PRINTER_IP, ip).apply();
    }

    /**
     * Read from system settings each time and not kept in the preferences file.
     */
    @SuppressLint("HardwareIds")
    public String getAndroidDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public DeviceRegistration getDeviceRegistration() {
        return read(DEVICE_REGISTRATION, DeviceRegistration.class);
    }

    public void saveDeviceRegistration(DeviceRegistration deviceRegistration) {
        write(DEVICE_REGISTRATION, deviceRegistration);
    }

    /**
     * A missing value counts as allowed, so a role has charts, transactions and print reports
     * until false is saved for that role.
     */
    public boolean getChartPermission(int role) {
        return preferences.getBoolean(CHART_PERMISSION + role, true);
    }

    public void saveChartPermission(int role, boolean allowed) {
        preferences.edit().putBoolean(CHART_PERMISSION + role, allowed).apply();
    }

    public boolean getMerchantTransactionPermission(int role) {
        return preferences.getBoolean(TRANSACTION_PERMISSION + role, true);
    }

    public void saveMerchantTransactionPermission(int role, boolean allowed) {
        preferences.edit().putBoolean(TRANSACTION_PERMISSION + role, allowed).apply();
    }

    public boolean getPrintReportPermission(int role) {
        return preferences.getBoolean(PRINT_REPORT_PERMISSION + role, true);
    }

    public void savePrintReportPermission(int role, boolean allowed) {
        preferences.edit().putBoolean(PRINT_REPORT_PERMISSION + role, allowed).apply();
    }

    /**
     * False until enabled.
     */
    public boolean isOnlineOrderEnable() {
        return preferences.getBoolean(ONLINE_ORDER_ENABLE, false);
    }

    public void saveOnlineOrderStatusAndEnable(boolean enable) {
        preferences.edit().putBoolean(ONLINE_ORDER_ENABLE, enable).apply();
    }

    public void saveAdminChangesForOnline(boolean changed) {
        preferences.edit().putBoolean(ADMIN_CHANGES_FOR_ONLINE, changed).apply();
    }

    public boolean isRefreshOnResume() {
        return preferences.getBoolean(REFRESH_ON_RESUME, false);
    }

    /**
     * Reads the same key as isRefreshOnResume.
     */
    public boolean getRefreshOnResume() {
        return isRefreshOnResume();
    }

    public void setRefreshOnResume(boolean refresh) {
        preferences.edit().putBoolean(REFRESH_ON_RESUME, refresh).apply();
    }

    public SiteSettings getSiteSettings() {
        return read(SITE_SETTINGS, SiteSettings.class);
    }

    public void saveSiteSettings(SiteSettings siteSettings) {
        write(SITE_SETTINGS, siteSettings);
    }

    /**
     * Empty until a token is saved.
     */
    public String getUserFCMToken() {
        return preferences.getString(USER_FCM_TOKEN, "");
    }

    public void saveUserFCMToken(String token) {
        preferences.edit().putString(USER_FCM_TOKEN, token).apply();
    }

    public boolean getBankingInMaintenance() {
        return preferences.getBoolean(BANKING_IN_MAINTENANCE, false);
    }

    public boolean getIsUbEnableStatus() {
        return preferences.getBoolean(UB_ENABLE_STATUS, false);
    }

    public void saveIsUbEnableStatus(boolean usb) {
        preferences.edit().putBoolean(UB_ENABLE_STATUS, usb).apply();
    }

    public void saveCardReaderConnect(String reader) {
        preferences.edit().putString(CARD_READER_CONNECT, reader).apply();
    }

    public void saveSerialNumber(String serialNumber) {
        preferences.edit().putString(SERIAL_NUMBER, serialNumber).apply();
    }

    public void saveLocationId(String locationId) {
        preferences.edit().putString(LOCATION_ID, locationId).apply();
    }

    public void saveBatteryLevel(float batteryLevel) {
        preferences.edit().putFloat(BATTERY_LEVEL, batteryLevel).apply();
    }

    public void saveReStartFromCardReader(boolean restart) {
        preferences.edit().putBoolean(RESTART_FROM_CARD_READER, restart).apply();
    }

    /**
     * Forgets the restaurant side's login.
     */
    public void logout() {
        // Only the restaurant user is removed; the merchant login, the tokens, the printer and the
        // permission settings stay.
        preferences.edit().remove(LOGGED_IN_RESTAURANT).apply();
    }

    /**
     * Forgets the merchant side's login, its business and its token.
     */
    public void logoutMerchant() {
        // Removes the merchant, business, role, both tokens and the device registration in one
        // apply. Printer choice, per-role permissions, the FCM token and the other flags survive,
        // and getMerchantRole then returns its default.
        preferences.edit().remove(LOGGED_IN_MERCHANT).remove(MERCHANT_BUSINESSES).remove(MERCHANT_ROLE)
                .remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(DEVICE_REGISTRATION).apply();
    }
}
