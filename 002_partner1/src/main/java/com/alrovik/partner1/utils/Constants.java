/*
 * Shared static values: request and permission codes, intent or bundle keys, merchant role
 * numbers, sort-filter labels with their numeric codes, and a date pattern.
 */
package com.alrovik.partner1.utils;

/**
 * Most fields are static but not final, so any code can reassign them at runtime. Only
 * PERMISSION_CODE_LOCATION and the three *_CLICKED strings are final compile-time constants that
 * may appear as switch case labels.
 */
public class Constants {

    public static String BANKING = "banking";


    public static int CODE_PAYPAL = 10;
    public static int CODE_GOOGLE_LOGIN = 11;
    public static int CODE_REFRESH = 5;
    public static int CODE_WEBVIEW_INTENT = 14;
    public static int CODE_IMAGE_PICKER = 15;
    /**
     * Alias of CODE_IMAGE_PICKER, so both requests return with code 15 and cannot be told apart by
     * request code alone.
     */
    public static int CODE_FILE_PICKER = CODE_IMAGE_PICKER;

    public static final int PERMISSION_CODE_LOCATION = 99;
    public static int PERMISSION_CODE_STORAGE = 100;

    public static String IS_TAP2_PAY = "is_tap2_pay";

    public static String AUTO_ACCEPT = "auto_accept";
    public static String NOTIFICATION = "notification";
    public static String TYPE = "type";
    public static String BOOKING_ID = "booking_id";
    public static String ORDER_ID = "order_id";
    public static String TOTAL_AMOUNT_FOR_ARGUMENT = "total_amount_for_argument";
    public static String NET_UPDATE = "net_update";
    public static String LOGIN_UPDATE = "login_update";
    public static String CART_UPDATE = "cart_update";
    public static String ORDER_STATUS_CHANGE = "order_status_change";
    public static String PREPARATION_TIME = "preparation_time";
    public static String CARD_READER_MESSAGE = "card_reader_status";
    public static String ISFROMUBSIDIWALLET = "isFromUbsidiWallet";

    public static int ROLE_MERCHANT_USER = 0;
    public static int ROLE_MERCHANT_SUPERVISOR = 1;
    public static int ROLE_MERCHANT_ADMIN = 2;
    public static final String EDIT_CLICKED = "edit_clicked";
    public static final String DELETE_CLICKED = "delete_clicked";
    public static final String TRANSFER_CLICKED = "transfer_clicked";

    public static int GO_GRUBZ_ROLE_ID = 5;


    /**
     * These labels pair by name with the FILTER_ codes below. The bare "Distance" is the
     * low-to-high label, and the bare "Rating" is the high-to-low one.
     */
    public static String FILTER_POPULAR_STRING = "Most Popular";
    public static String FILTER_DISTANCE_LOW_HIGH_STRING = "Distance";
    public static String FILTER_DISTANCE_HIGH_LOW_STRING = "Distance: Far to Near";
    public static String FILTER_RATING_LOW_HIGH_STRING = "Rating: Low to High";
    public static String FILTER_RATING_HIGH_LOW_STRING = "Rating";
    public static String FILTER_MIN_ORDER_LOW_HIGH_STRING = "Minimum order: Low to High";
    public static String FILTER_MIN_ORDER_HIGH_LOW_STRING = "Minimum order: High to Low";

    /**
     * Filter codes run from 0 to 7, with -1 for clearing. Rating high-to-low is 4 and low-to-high
     * is 5, the reverse of the distance pair's order.
     */
    public static int FILTER_NONE = 0;
    public static int FILTER_POPULAR = 1;
    public static int FILTER_DISTANCE_LOW_HIGH = 2;
    public static int FILTER_DISTANCE_HIGH_LOW = 3;
    public static int FILTER_RATING_HIGH_LOW = 4;
    public static int FILTER_RATING_LOW_HIGH = 5;
    public static int FILTER_MIN_ORDER_LOW_HIGH = 6;
    public static int FILTER_MIN_ORDER_HIGH_LOW = 7;
    public static int FILTER_CLEAR = -1;


    public static String KP80 = "kp80";
    public static String KP_80 = "kp-80";
    /**
     * A SimpleDateFormat-style pattern with a 24-hour HH field, so hours from 1 p.m. appear as 13
     * to 23.
     */
    public static String PHP_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String TAPTOPAY = "TAPTOPAY";

    public static String ITEM_CLICKED = "item_clicked";
    public static String TODAY_CLICKED = "today_clicked";
    public static String YESTERDAY_CLICKED = "yesterday_clicked";
    public static String _2_DAY_BEFORE_YESTERDAY_CLICKED = "_2_day_before_yesterday_clicked";
    public static String DAY_BEFORE_YESTERDAY_CLICKED = "day_before_yesterday_clicked";

}
