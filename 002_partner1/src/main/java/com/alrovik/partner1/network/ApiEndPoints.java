/*
 * Holds the absolute URLs the network layer requests, as public static strings built from one root
 * returned by UBSIDI_BASE_URL() plus the "alrovik/", "api/" and "merchant/" sub-bases from the
 * three helper methods. Each field is computed once, when the class is initialised. Setting the
 * api.base.url property after that changes what the helper methods return but not the stored
 * fields. Placeholders such as {business_id} and {id} stay in the strings for the caller to fill,
 * and paths ending in "/" leave room for a segment to be appended.
 */
package com.alrovik.partner1.network;

public class ApiEndPoints {

    /**
     * A fixed literal that does not come from the root, so the api.base.url property never changes
     * it. The merchant endpoints below call the MERCHANT_BASE_URL() method of the same name, not
     * this field.
     */
    public static String MERCHANT_BASE_URL = "https://merchant-service.example/systemsApi/merchantService/";
    public static boolean ubsidiBuild = true;
    public static String devices = MERCHANT_BASE_URL() + "businesses/{business_id}/device-registrations/validate/{device_id}";
    public static String MERCHANT_LOGIN = MERCHANT_BASE_URL() + "login";
    public static String MERCHANT_REPORT_SUMMARY = MERCHANT_BASE_URL() + "businesses/{business_id}/report-summary/";

    public static String MERCHANT_BUSINESSES = MERCHANT_BASE_URL() + "businesses/";

    public static String MERCHANT_DEVICE_REGISTRATION = MERCHANT_BASE_URL() + "businesses/{business_id}/device-registrations";

    public static String MERCHANT_BUSINESSES_TRANSACTIONS = MERCHANT_BASE_URL() + "businesses/{business_id}/card-transactions";

    public static String MERCHANT_BUSINESSES_ALL_TRANSACTIONS = MERCHANT_BASE_URL() + "businesses/{business_id}/all-transactions";

    public static String MERCHANT_BUSINESS_TRANSACTIONS_ARCHIVE = MERCHANT_BASE_URL() + "businesses/{business_id}/card-transactions/archive";

    public static String MERCHANT_BUSINESS_ALL_TRANSACTIONS_ARCHIVE = MERCHANT_BASE_URL() + "businesses/{business_id}/all-transactions/archive";

    public static String MERCHANT_BUSINESS_TRANSACTIONS_UNARCHIVE = MERCHANT_BASE_URL() + "businesses/{business_id}/card-transactions/unarchive";

    public static String MERCHANT_BUSINESS_ALL_TRANSACTIONS_UNARCHIVE = MERCHANT_BASE_URL() + "businesses/{business_id}/all-transactions/unarchive";

    public static String MERCHANT_REFUND_TRANSACTIONS = MERCHANT_BASE_URL() + "businesses/{business_id}/card-transactions/{id}/refund";

    public static String MERCHANT_SEND_RECEIPT = MERCHANT_BASE_URL() + "businesses/{business_id}/card-transactions/{id}/send-receipt";

    public static String MERCHANT_REFUND_PAYPAL_TRANSACTIONS = MERCHANT_BASE_URL() + "businesses/{business_id}/paypal-transactions/{id}/refund";

    /**
     * Sits among the merchant endpoints but is built from the root plus "api/pouch-histories",
     * like the other POUCH_ fields further down.
     */
    public static String POUCH_BANK_LOAD = UBSIDI_BASE_URL() + "api/pouch-histories/bank-load";


    /**
     * This is the root that every other base and endpoint here is built from. Changing it moves
     * all of them together. The JVM system property api.base.url points it at another server.
     */
    public static String UBSIDI_BASE_URL() {
        return System.getProperty("api.base.url", "https://www.payments-api.example/V2/public/");
    }


    /**
     * Gives the root followed by "alrovik/". The restaurant, order and menu endpoints below
     * build on it.
     */
    public static String BASE_URL_WITH_ALROVIK() {
        return UBSIDI_BASE_URL() + "alrovik/";
    }

    /**
     * Despite the name, this adds only "api/" to the root, without "alrovik/". The businesses
     * field is the only one built on it.
     */
    public static String BASE_URL_WITH_ALROVIK_API() {
        return UBSIDI_BASE_URL() + "api/";
    }

    /**
     * Gives the root followed by "merchant/". It shares its name with the MERCHANT_BASE_URL field,
     * which holds a different host.
     */
    public static String MERCHANT_BASE_URL() {
        return UBSIDI_BASE_URL() + "merchant/";
    }

    public static String MERCHANT_BUSINESSES_STATEMENT = MERCHANT_BASE_URL() + "businesses/{business_id}/statements/";
    public static String PAYMENT_INTENT = UBSIDI_BASE_URL() + "api/pg/payment-intent";
    /**
     * CARD_READER_PAYMENT and ISSUING_PIN attach directly to the root, without the "api/" segment
     * that most of these endpoints carry.
     */
    public static String CARD_READER_PAYMENT = UBSIDI_BASE_URL() + "card-reader-payment";
    public static String WALLET_LIST = UBSIDI_BASE_URL() + "api/finance/wallets-fetch";
    public static String GET_PIN = UBSIDI_BASE_URL() + "api/finance/get-pin/";
    /**
     * CARD_UNBLOCK, BUSINESS_CARD_BALANCE and CARD_BLOCK all hold the same "api/issuing-cards/"
     * string. They are separate fields, so editing one leaves the others as they are.
     */
    public static String CARD_UNBLOCK = UBSIDI_BASE_URL() + "api/issuing-cards/";
    public static String ISSUING_LOAD = UBSIDI_BASE_URL() + "api/issuing-disputes/load";
    public static String BUSINESS_CARD_BALANCE = UBSIDI_BASE_URL() + "api/issuing-cards/";
    public static String GET_BALANCE = UBSIDI_BASE_URL() + "api/finance/get-balance/";
    /**
     * GET_BANK_BALANCE, ADD_EDIT_BENEFICIARY, BENEFICIARIES_LIST, BANK_TRANSACTION_LIST and
     * send_otp all resolve to the same root plus "api/finance-users/" string.
     */
    public static String GET_BANK_BALANCE = UBSIDI_BASE_URL() + "api/finance-users/";
    public static String ADD_EDIT_BENEFICIARY = UBSIDI_BASE_URL() + "api/finance-users/";
    public static String BANKING_REQUEST = UBSIDI_BASE_URL() + "api/banking-requests";
    public static String TAP_TO_PAY_REQUESTS = UBSIDI_BASE_URL() + "api/tap-to-pay-requests";
    public static String BENEFICIARIES_LIST = UBSIDI_BASE_URL() + "api/finance-users/";
    public static String BANK_TRANSACTION_LIST = UBSIDI_BASE_URL() + "api/finance-users/";
    public static String CARD_BLOCK = UBSIDI_BASE_URL() + "api/issuing-cards/";
    public static String CARDS_LIST = UBSIDI_BASE_URL() + "api/finance/cards-fetch";
    public static String ISSUING_CARDS_LIST = UBSIDI_BASE_URL() + "api/issuing-cards";
    public static String TOPUPTRANSACTION = UBSIDI_BASE_URL() + "api/topup-transactions";
    public static String ISSUING_PIN = UBSIDI_BASE_URL() + "issuing-pin";
    public static String ISSUING_TRANSACTIONS_LIST = UBSIDI_BASE_URL() + "api/issuing-authorizations";
    public static String WALLET_TRANSACTION = UBSIDI_BASE_URL() + "api/finance/wallet-transaction-fetch";
    public static String POUCH_HISTORIES = UBSIDI_BASE_URL() + "api/pouch-histories";
    public static String PAYOUT_REQUESTES = UBSIDI_BASE_URL() + "api/finance/payout-requests";
    public static String TRANSACTION_REPORT = UBSIDI_BASE_URL() + "api/finance/wallet-transaction-fetch-count";
    public static String POUCH_COUNT = UBSIDI_BASE_URL() + "api/pouch-histories/count";
    public static String POUCH_BANK_TRANSFER = UBSIDI_BASE_URL() + "api/pouch-histories/bank-transfer";
    public static String POUCH_WALLET_TRANSFER = UBSIDI_BASE_URL() + "api/pouch-histories/wallet-transfer";
    public static String POUCH_WALLET_LOAD = UBSIDI_BASE_URL() + "api/pouch-histories/wallet-load";
    public static String TRANSACTION_REPORT_EXPORT = UBSIDI_BASE_URL() + "api/finance/wallets-transactions-export";
    public static String POUCH_REPORT_EXPORT = UBSIDI_BASE_URL() + "api/pouch-histories/export";
    public static String TRANSFER_TRANSACTION_REPORT_EXPORT_COUNT = UBSIDI_BASE_URL() + "api/finance/transfer-transactions-export-count";
    public static String TRANSFER_TRANSACTION_EXPORT = UBSIDI_BASE_URL() + "api/finance/transfer-transactions-export";
    /**
     * Only the "api/pg/" prefix that PAYMENT_INTENT, CAPTURE_PAYMENT_INTENT and APPLICATION_FEE
     * also start with, ending in "/" so a segment can follow.
     */
    public static String CARD_READER_TOKEN = UBSIDI_BASE_URL() + "api/pg/";
    public static String CAPTURE_PAYMENT_INTENT = UBSIDI_BASE_URL() + "api/pg/payment-intent-capture";
    public static String APPLICATION_FEE = UBSIDI_BASE_URL() + "api/pg/calculate-application-fee";

    public static String overview = BASE_URL_WITH_ALROVIK() + "dashboard/overview/";
    public static String chat_count = BASE_URL_WITH_ALROVIK() + "chat/chat-all-count";
    public static String forgot_password = BASE_URL_WITH_ALROVIK() + "users/forgot-password";
    /**
     * Unlike its neighbours, this is built from the "api/" path on the root, not from the
     * "alrovik/" base.
     */
    public static String send_otp = UBSIDI_BASE_URL() + "api/finance-users/";
    public static String restaurants = BASE_URL_WITH_ALROVIK() + "restaurants/";
    public static String orders = BASE_URL_WITH_ALROVIK() + "orders/";
    public static String orders_help = BASE_URL_WITH_ALROVIK() + "order-help/";
    public static String partner_message = BASE_URL_WITH_ALROVIK() + "partner-messages/";
    public static String payment_overview = BASE_URL_WITH_ALROVIK() + "dashboard/payment-overview/";
    public static String payment_message = BASE_URL_WITH_ALROVIK() + "payment-message";
    public static String payment_transactions = BASE_URL_WITH_ALROVIK() + "payment-transactions/";
    public static String bookings = BASE_URL_WITH_ALROVIK() + "bookings";
    public static String reviews = BASE_URL_WITH_ALROVIK() + "reviews/";
    public static String offers = BASE_URL_WITH_ALROVIK() + "offers/";
    public static String app_feedback = BASE_URL_WITH_ALROVIK() + "app-feedback";
    public static String restaurants_vouchers = BASE_URL_WITH_ALROVIK() + "restaurant-vouchers";
    /**
     * Uses the "api/" base, not the "alrovik/" base used by the neighbouring restaurant
     * endpoints.
     */
    public static String businesses = BASE_URL_WITH_ALROVIK_API() + "businesses";
    public static String categories = BASE_URL_WITH_ALROVIK() + "categories/";
    public static String addons = BASE_URL_WITH_ALROVIK() + "addons/";
    public static String products = BASE_URL_WITH_ALROVIK() + "menu/";
    /**
     * online_report and SITESETTINGSRMS leave the "alrovik/" base and go straight off the root,
     * under "epos/" and "api/".
     */
    public static String online_report = UBSIDI_BASE_URL() + "epos/reports/online-order";
    public static String SITESETTINGSRMS = UBSIDI_BASE_URL() + "api/site-settings/";
}
