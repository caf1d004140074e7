/*
 * Formats receipts, reports, reservation slips and order tickets and sends them to a Bluetooth
 * printer through Printama, and can also open the cash drawer wired to that printer. Each public
 * print method starts its own thread and calls connect with a callback that writes lines in a
 * fixed order: blank line, normal text, optional image, headers, 48-dash separators, body,
 * footers, paper feed, cut and close. Exceptions thrown out of connect are sent to Crashlytics,
 * and connection errors go to displayErrorMessage. The padding helpers at the end build the
 * fixed-width item, addon and total lines used by printOrder.
 */
package com.alrovik.partner1.common.bluetoothprinter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OrderProductDetail;
import com.alrovik.partner1.models.Reservation;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.models.SurChargesModel;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BluetoothPrinter {
    /**
     * Context handed to Printama.with on every print and drawer call.
     */
    Context mContext;
    /**
     * Holds the device from the most recent getConnectedPrinter call; null when none was reported.
     */
    BluetoothDevice connectedPrinter;
    /**
     * Alignment codes passed as the last argument of printTextEpos; printOrder also passes the
     * literal 2 for the grand total, which equals RIGHT.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    /**
     * Restaurant profile read from preferences once, when the helper is built; printReservation
     * prints its name, phone and email, and printOrder checks its service charge setting.
     */
    private RestaurantUser loggedInRestaurant;


    /**
     * Needs MyApp to be initialised, because the logged-in restaurant is read from its preferences
     * here.
     */
    public BluetoothPrinter(Context context) {
        mContext = context;
        loggedInRestaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
    }


    /**
     * Asks Printama for the current device and stores it in connectedPrinter; both branches return
     * that same value, so the result is null when no printer is connected.
     */
    public BluetoothDevice getConnectedPrinter() {
        connectedPrinter = Printama.with(mContext).getConnectedPrinter();
        if (connectedPrinter != null) {
            return connectedPrinter;
        } else {
            return null;
        }
    }


    /**
     * Given to every connect call as its error callback, so Printama passes connection failures
     * here instead of throwing them.
     */
    private void displayErrorMessage(String errorMessage) {
    }


    /**
     * Prints a totals report from a TransactionSummary. The method returns at once and the
     * printing runs on a new thread, so callers cannot tell when, or whether, it finished.
     */
    public void printMerchantPaymentReport(TransactionSummary transactionSummary, Bitmap bm, String header_a, String header_b,
                                           String footer_a, String footer_b) {
        new Thread(() -> {
            try {
                Printama.with(mContext).connect(connection -> {
                    // Print image

                    connection.addNewLine(1);
                    connection.setNormalText();

                    // A null logo is allowed; the report then starts directly with the headers.
                    if (bm != null) {
                        connection.printImage(bm, 320);
                    }


                    connection.printTextEpos(header_a, 0, 0, false, false, CENTER);
                    connection.printTextEpos(header_b, 0, 0, false, false, CENTER);

                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, LEFT);

                    connection.printTextEpos("Mealhub Partner", 1, 1, true, false, CENTER);

                    connection.printTextEpos("Transaction"+" Report", 0, 0, true, false, CENTER);
                    // The date range line, with two blank lines above it, is printed only when
                    // date_range is non-empty.
                    if(!Validators.isNullOrEmpty(transactionSummary.date_range)) {
                        connection.addNewLine(2);
                        connection.printTextEpos(transactionSummary.date_range, 0, 0, true, false, CENTER);
                    }


                    connection.addNewLine(2);
                    // The label column is padded by hand so every colon lines up; amounts go
                    // through MyApp.df and get " GBP" appended, while counts print as they are.
                    connection.printTextEpos("Total Transaction              :" + transactionSummary.totalTransaction, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Total Refund Amount            :" + MyApp.df.format(transactionSummary.totalRefundAmount) + " GBP", 0, 0, false, false, LEFT);
                    connection.printTextEpos("Total Refund Transactions      :" + transactionSummary.totalRefundTransactions, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Total Successful Amount        :" + MyApp.df.format(transactionSummary.totalSuccessfulAmount) + " GBP", 0, 0, false, false, LEFT);
                    connection.printTextEpos("Total Successful Transactions  :" + transactionSummary.totalSuccessfulTransactions, 0, 0, false, false, LEFT);


                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, LEFT);
                    connection.printTextEpos(footer_a, 0, 0, false, false, CENTER);
                    connection.printTextEpos(footer_b, 0, 0, false, false, CENTER);


                    // Three blank lines feed the last text past the cutter before setCutPaper, and
                    // close releases the connection once the job is written.
                    connection.addNewLine(3);
                    connection.setCutPaper();
                    connection.close();


                }, this::displayErrorMessage);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Prints a card payment receipt from strings the caller has already formatted; only the money
     * strings are changed here.
     */
    public void printCardReaderReceipt(Bitmap bm, String header,String title, String header1,String header2, String table_no, String actual_amount, String tip_amount, String grand_total, String main_content, String please, String final_date, String footer, String footer1){
        new Thread(() -> {
            try {
                Printama.with(mContext).connect(connection -> {
                    // Print image

                    connection.addNewLine(1);
                    connection.setNormalText();

                    // Unlike the other receipts, a blank line follows the image.
                    if (bm != null) {
                        connection.printImage(bm, 320);
                        connection.addNewLine();
                    }


                    connection.printTextEpos(header1, 0, 0, true, false, CENTER);
                    connection.printTextEpos(header2, 0, 0, true, false, CENTER);
                    connection.printTextEpos(table_no, 0, 0, true, false, CENTER);
                    // The optional header line is printed above the title at the same larger size;
                    // when empty it is skipped.
                    if(!Validators.isNullOrEmpty(header)) {
                        connection.printTextEpos(header, 1, 1, true, false, CENTER);
                    }
                    connection.printTextEpos(title, 1, 1, true, false, CENTER);

                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, LEFT);

                    // The base amount and tip lines are printed only when there is a tip. Each
                    // amount has its pound sign removed and " GBP" appended. Example: "£5.00"
                    // prints as "5.00 GBP".
                    // Each print thread works on its own copies, so receipts printed at the
                    // same time do not overwrite each other's values.
                    String tip = tip_amount;
                    String actual = actual_amount;
                    String grand = grand_total;
                    if (!Validators.isNullOrEmpty(tip)){
                        actual = actual.replace("£", "");
                        actual = actual + " GBP";
                        connection.printTextEpos(actual, 1, 0, false, false, CENTER);
                        tip = tip.replace("£", "");
                        tip = tip + " GBP";
                        connection.printTextEpos(tip, 1, 0, true, false, CENTER);
                    }
                    // The grand total is printed whatever the tip is, with the same pound removal
                    // and " GBP" suffix, at a larger size than the other amounts.
                    grand = grand.replace("£", "");
                    grand = grand + " GBP";
                    connection.printTextEpos(grand, 1, 1, true, false, CENTER);


                    // main_content is left-aligned so it keeps any line breaks and column layout
                    // the caller built into it.
                    connection.printTextEpos(main_content, 0, 0, false, false, LEFT);
                    connection.printTextEpos(please, 0, 0, false, false, CENTER);

                    connection.printTextEpos(final_date, 0, 0, false, false, CENTER);
                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, LEFT);

                    connection.printTextEpos(footer, 0, 0, false, false, CENTER);
                    connection.printTextEpos(footer1, 0, 0, false, false, CENTER);


                    // Three single feeds, the same spacing the other receipts get from
                    // addNewLine(3), before the cut.
                    connection.addNewLine(1);
                    connection.addNewLine(1);
                    connection.addNewLine(1);

                    connection.setCutPaper();
                    connection.close();


                }, this::displayErrorMessage);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();
    }

    /**
     * Prints a receipt for one amount, built from caller-formatted strings.
     */
    public void printMotoReceipt(Bitmap bm, String title, String header, String header1, String table_no, String amount, String main_content, String final_date, String please, String footer, String footer1){
        new Thread(() -> {
            try {
                Printama.with(mContext).connect(connection -> {
                    // Print image

                    connection.addNewLine(1);
                    connection.setNormalText();

                    if (bm != null) {
                        connection.printImage(bm, 320);

                    }


                    connection.printTextEpos(header, 0, 0, true, false, CENTER);

                    connection.printTextEpos(title, 1, 1, true, false, CENTER);
                    connection.printTextEpos(header, 0, 0, true, false, CENTER);
                    connection.printTextEpos(header1, 0, 0, true, false, CENTER);
                    connection.printTextEpos(table_no, 0, 0, true, false, CENTER);
                    connection.printTextEpos(title, 1, 1, true, false, CENTER);
                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);


                    // Removes the pound sign and any line breaks, then appends " GBP"; for example
                    // "£7.50\n" prints as "7.50 GBP" on one line.
                    String amountText = amount.replace("£", "");
                    amountText = amountText.replace("\n", "");
                    amountText = amountText + " GBP";
                    connection.printTextEpos(amountText, 1, 1, true, false, CENTER);


                    // Moves the space to after the colon in each " :" pair, so "Card :1234" prints
                    // as "Card: 1234".
                    connection.printTextEpos(main_content.replace(" :", ": "), 0, 0, true, false, LEFT);
                    connection.printTextEpos(final_date, 0, 0, true, false, CENTER);
                    connection.printTextEpos(please, 0, 0, true, false, CENTER);
                    connection.printTextEpos("------------------------------------------------", 0, 0, true, false, CENTER);

                    connection.printTextEpos(footer, 0, 0, true, false, CENTER);
                    connection.printTextEpos(footer1, 0, 0, true, false, CENTER);



                    connection.addNewLine(3);
                    connection.setCutPaper();
                    connection.close();


                }, this::displayErrorMessage);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Prints a reservation slip. The restaurant details come from the profile read in the
     * constructor, and the booking details from the Reservation.
     */
    public void printReservation(Reservation reservation,  Bitmap bm) {
        new Thread(() -> {
            try {
                Printama.with(mContext).connect(connection -> {


                    connection.addNewLine(1);
                    connection.setNormalText();


                    if (bm != null) {
                        connection.printImage(bm, 320);
                    }

                    // Restaurant name, phone and email are printed bold and left-aligned as the
                    // slip header.
                    connection.printTextEpos(loggedInRestaurant.restaurant_name, 0, 0, true, false, LEFT);


                    connection.printTextEpos("Tel   : " + loggedInRestaurant.restaurant_phone, 0, 0, true, false, LEFT);
                    connection.printTextEpos("Email : " + loggedInRestaurant.contact_email, 0, 0, true, false, LEFT);


                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    // Date and time are joined with a slash, for example "12-05/19:30", and
                    // printed with the booking id as the slip's headline.
                    connection.printTextEpos(reservation.booking_date + "/" + reservation.booking_time, 1, 0, true, false, CENTER);
                    connection.printTextEpos(reservation.booking_id, 1, 0, true, false, CENTER);

                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    connection.printTextEpos("Customer name     : " + reservation.customer_name, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Guest Count       : " + reservation.guest_count, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Booking Email     : " + reservation.booking_email, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Booking Phone     : " + reservation.booking_phone, 0, 0, false, false, LEFT);
                    connection.printTextEpos("Booking Status    : " + reservation.status, 0, 0, false, false, LEFT);
                    // The reason line appears only when status equals "cancel" in any case and a
                    // reason is present; any other status skips it.
                    if(reservation.status.equalsIgnoreCase("cancel") && !Validators.isNullOrEmpty(reservation.cancel_reason)) {
                        connection.printTextEpos("Reason            : " + reservation.cancel_reason, 0, 0, false, false, LEFT);
                    }
                    connection.printTextEpos("Booking Date/Time : " + reservation.booking_date + "/" + reservation.booking_time, 0, 0, false, false, LEFT);


                    connection.addNewLine(1);
                    // The instructions line is always printed, with a blank line above it, even
                    // when booking_instruction is empty.
                    connection.printTextEpos("Instructions      :" + reservation.booking_instruction, 0, 0, false, false, LEFT);
                    connection.addNewLine(3);
                    connection.setCutPaper();
                    connection.close();


                }, this::displayErrorMessage);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Prints an order ticket. kitchenCopy uses short names, hides item prices and prints addons
     * and comments larger, while isLogoBusiness picks which bitmap goes at the top. Totals,
     * customer, address, payment and status lines follow the items.
     */
    public void printOrder( Bitmap appLogo, Bitmap business, OrderDetail orderDetail, boolean kitchenCopy, boolean isLogoBusiness) {
        new Thread(() -> {
            try {
                Printama.with(mContext).connect(connection -> {
                    // orderType stays 0 when order_type is null or empty, becomes 1 for "delivery"
                    // and 2 for "pickup" in any case, and -1 for any other value. It picks the
                    // heading text and decides which timing, address and confirmation lines are
                    // printed.
                    int orderType = 0;
                    if (!Validators.isNullOrEmpty(orderDetail.order_type))
                        if (orderDetail.order_type.equalsIgnoreCase("delivery"))
                            orderType = 1;
                        else if (orderDetail.order_type.equalsIgnoreCase("pickup"))
                            orderType = 2;
                        else
                            orderType = -1;

                    connection.addNewLine(1);
                    connection.setNormalText();

                    // isLogoBusiness picks the business bitmap, otherwise the app logo; a null
                    // bitmap is only logged and the ticket prints without an image.
                    if (!isLogoBusiness) {
                        if (appLogo != null) {
                            connection.printImage(appLogo, 320);
                        } else {
                            LogUtils.e("PRINT::", "Mealhub Logo null");
                        }
                    } else {
                        if (business != null) {
                            connection.printImage(business, 320);
                        } else {
                            LogUtils.e("PRINT::", "Mealhub Logo null");
                        }
                    }

                    // Both sides are reduced to dd-MM-yyyy, so the warning prints when the order
                    // was created on a different calendar day from the device's current date, in
                    // either direction.
                    if (!CommonFunctions.getCurrentTimeFormatted("dd-MM-yyyy").equalsIgnoreCase(CommonFunctions.formatUnknownDateTime(orderDetail.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "dd-MM-yyyy")))
                        connection.printTextEpos("This order is not for today", 0, 0, false, false, CENTER);

                    connection.printTextEpos("mealhub.example " + "sent you order", 0, 0, false, false, CENTER);
                    connection.printTextEpos(CommonFunctions.getOrderType(orderType), 1, 1, true, false, CENTER);
                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    connection.printTextEpos("ORDER NO:" + orderDetail.order_number, 0, 0, true, false, LEFT);
                    // Timing is printed only for delivery (1) and pickup (2): "ASAP" when assoonas
                    // is "now", otherwise the delivery time followed by the date converted from
                    // yyyy-MM-dd to dd-MM-yyyy.
                    if (orderType > 0) {

                        if (orderDetail.assoonas.equalsIgnoreCase("now")) {
                            connection.printTextEpos("ASAP", 0, 0, false, false, LEFT);
                        } else {
                            connection.printTextEpos(orderDetail.delivery_time + " " + CommonFunctions.formatUnknownDateTime(orderDetail.delivery_date, "yyyy-MM-dd", "dd-MM-yyyy"), 0, 0, false, false, LEFT);
                        }
                        connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    }


                    for (OrderProductDetail item : orderDetail.cart_view) {
                        String productName;
                        // The kitchen copy prefers short_name and falls back to menu_name when
                        // short_name is empty.
                        if (kitchenCopy && !Validators.isNullOrEmpty(item.short_name)) {
                            productName = item.short_name;
                        } else {
                            productName = item.menu_name;
                        }

                        String qty = String.valueOf(item.quantity);

                        String price;
                        // An empty price on the kitchen copy still leaves the single space
                        // getProductNameWithPad puts before the price.
                        if (!kitchenCopy)
                            price = MyApp.df.format(item.total_price);
                        else
                            price = "";

                        // Name column widths are 15 on the kitchen copy, which prints the addons
                        // larger, and 35 on the customer copy, which has a price after the name.
                        productName = kitchenCopy ? getProductNameWithPad(productName, price, 15) : getProductNameWithPad(productName, price, 35);

                        // Pads the quantity to three characters so names start in one column: "2"
                        // becomes " 2 ", "12" becomes "12 ", "123" gets one trailing space, and
                        // four or more digits stay as they are.
                        if (qty.length() <= 1) {
                            qty = " " + qty + " ";
                        } else if (qty.length() <= 2) {
                            qty = qty + "  ";
                        } else if (qty.length() <= 3) {
                            qty = qty + " ";
                        } else if (qty.length() <= 4) {
                            qty = "" + qty + "";
                        }

                        String productQty = qty + productName;

                        // Removes the currency symbol from the whole line, so any symbol in the
                        // product name or the formatted price is dropped too.
                        productQty = productQty.replace(MyApp.getInstance().currencySymbol, "");


                        if (!kitchenCopy) {
                            connection.printTextEpos(productQty, 0, 0, true, false, LEFT);
                        } else {
                            connection.printTextEpos(productQty, 0, 0, true, false, LEFT);
                        }

                        // subaddons_name is a comma-separated list; each entry is padded and
                        // printed on its own line or lines under the product.
                        if (!Validators.isNullOrEmpty(item.subaddons_name)) {
                            try {
                                String[] subaddonList = item.subaddons_name.split(",");

                                for (String subaddons_name : subaddonList) {
                                    if (!kitchenCopy) {
                                        subaddons_name = getSubaddonWithPad(subaddons_name, 35);
                                        subaddons_name = subaddons_name.replace(MyApp.getInstance().currencySymbol, "");
                                        connection.printTextEpos(subaddons_name, 0, 0, false, false, LEFT);
                                    } else {
                                        subaddons_name = getSubaddonWithPad(subaddons_name, 20);
                                        subaddons_name = subaddons_name.replace(MyApp.getInstance().currencySymbol, "");
                                        connection.printTextEpos(subaddons_name, 1, 1, false, false, LEFT);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("Addon_Error", e.getMessage());
                            }
                        }
                    }

                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);


                    // Each label is right-padded to 40 columns, so the amounts start in column 41;
                    // "SubTotal:" (9 characters) gets 31 spaces.
                    connection.printTextEpos(padRightSpaces("SubTotal:", 40) + MyApp.df.format(orderDetail.order_sub_total), 0, 0, false, false, LEFT);


                    // The optional lines that follow are printed only when their amount is above
                    // zero, so a zero charge leaves no line.
                    if (orderDetail.delivery_charge > 0)
                        connection.printTextEpos(padRightSpaces("Delivery Charge:", 40) + MyApp.df.format(orderDetail.delivery_charge), 0, 0, false, false, LEFT);

                    if (orderDetail.offer_amount > 0)
                        connection.printTextEpos(padRightSpaces("Offer:", 40) + MyApp.df.format(orderDetail.offer_amount), 0, 0, false, false, LEFT);

                    // The service charge also needs the restaurant's service_charge_status to be
                    // something other than "no", in any case; a null status still lets the line
                    // print.
                    if (orderDetail.service_charge > 0 && !"no".equalsIgnoreCase(loggedInRestaurant.service_charge_status))
                        connection.printTextEpos(padRightSpaces("Service Charge:", 40) + MyApp.df.format(orderDetail.service_charge), 0, 0, false, false, LEFT);

                    if (orderDetail.driver_tip > 0.f)
                        connection.printTextEpos(padRightSpaces("Driver Tip:", 40) + MyApp.df.format(orderDetail.driver_tip), 0, 0, false, false, LEFT);


                    if (orderDetail.reward_offer > 0.f)
                        connection.printTextEpos(padRightSpaces("Loyalty Point Discount:", 40) + MyApp.df.format(orderDetail.reward_offer), 0, 0, false, false, LEFT);

                    // Each surcharge gets a line labelled with its own name, again only when its
                    // amount is positive.
                    if (orderDetail.surcharges != null && !orderDetail.surcharges.isEmpty()) {
                        for (SurChargesModel item : orderDetail.surcharges) {
                            if (item.surcharge_amount > 0.f) {
                                connection.printTextEpos(padRightSpaces(item.surcharge_name, 40) + MyApp.df.format(item.surcharge_amount), 0, 0, false, false, LEFT);
                            }
                        }
                    }


                    connection.printTextEpos("Grand Total: " + MyApp.df.format(orderDetail.order_grand_total), 0, 1, true, false, 2);


                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    // Comments print larger on the kitchen copy so they stand out; with no
                    // description, neither the line nor its separator is printed.
                    if (!Validators.isNullOrEmpty(orderDetail.order_description)) {
                        if (kitchenCopy) {
                            connection.printTextEpos("Comments: " + orderDetail.order_description, 1, 1, true, false, LEFT);
                        } else {
                            connection.printTextEpos("Comments: " + orderDetail.order_description, 0, 0, true, false, LEFT);
                        }
                        connection.printTextEpos("------------------------------------------------", 0, 0, false, false, LEFT);

                    }

                    if (!Validators.isNullOrEmpty(orderDetail.delivery_instruction)) {
                        connection.printTextEpos("Delivery Instructions: " + orderDetail.delivery_instruction, 0, 0, true, false, LEFT);
                        connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);
                    }

                    connection.printTextEpos("Cust Name: " + orderDetail.customer_name, 0, 0, false, false, LEFT);
                    if (!Validators.isNullOrEmpty(orderDetail.customer_phone))
                        connection.printTextEpos("Cust No: " + orderDetail.customer_phone, 0, 0, false, false, LEFT);
                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    // The delivery address is printed only for delivery orders (orderType 1).
                    if (orderType == 1) {
                        String del_add[] = (orderDetail.address + "\n").split("[\\\\s,]+");

                        connection.printTextEpos("Del. address: " + orderDetail.address, 0, 0, true, false, LEFT);
                        connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);
                    }

                    // orderType >= 0 excludes only unknown types; the confirmation time shows when
                    // the status is "accepted" in any case and preparation is set.
                    if (orderType >= 0 && orderDetail.status.equalsIgnoreCase("accepted") && !Validators.isNullOrEmpty(orderDetail.preparation)) {
                        connection.printTextEpos("Confirmed for: " + orderDetail.preparation, 0, 0, false, false, LEFT);
                        connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);

                    }

                    // Only a payment_status of "np" in any case prints "Unpaid"; every other value
                    // prints "Paid".
                    connection.printTextEpos("Order ".concat(orderDetail.payment_status.equalsIgnoreCase("np") ? "Unpaid" : "Paid"), 0, 0, true, false, LEFT);

                    // Maps payment_method to a label: "stripe" to ONLINE, "cod" to COD, "wallet"
                    // or "credit" to WALLET, "paypal" to PAYPAL. Any other value leaves the label
                    // empty after "Payment Type:".
                    String paymentMethod = "";
                    if (orderDetail.payment_method.equalsIgnoreCase("stripe"))
                        paymentMethod = "ONLINE";

                    if (orderDetail.payment_method.equalsIgnoreCase("cod"))
                        paymentMethod = "COD";

                    if (orderDetail.payment_method.equalsIgnoreCase("wallet") || orderDetail.payment_method.equalsIgnoreCase("credit"))
                        paymentMethod = "WALLET";

                    if (orderDetail.payment_method.equalsIgnoreCase("paypal"))
                        paymentMethod = "PAYPAL";


                    connection.printTextEpos("Payment Type:  ".concat(paymentMethod), 0, 0, false, false, LEFT);
                    connection.printTextEpos("------------------------------------------------", 0, 0, false, false, CENTER);
                    // The receipt time is the device's current time in 12-hour form with an am/pm
                    // marker, not a time taken from the order.
                    connection.printTextEpos("Receipt Time:  "  + CommonFunctions.getCurrentTimeFormatted("dd/MM/yyyy hh:mm a"), 0, 0, true, false, LEFT);
                    connection.printTextEpos("Order status: " + orderDetail.status, 0, 0, false, false, LEFT);

                    // The reason line is added only when the status is "failed" in any case.
                    if (orderDetail.status.equalsIgnoreCase("failed"))
                        connection.printTextEpos("Reason: " + orderDetail.failed_reason, 0, 0, false, false, LEFT);


                    // Reads the restaurant from preferences again at print time rather than using
                    // the profile read in the constructor.
                    connection.printTextEpos(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().restaurant_name + ", " + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().contact_address, 0, 0, true, false, LEFT);
                    // This ticket has no trailing blank-line feed before the cut; "Thanks" is the
                    // last line printed.
                    connection.printTextEpos("Thanks", 1, 1, false, false, CENTER);
                    connection.setCutPaper();
                    connection.close();


                }, this::displayErrorMessage);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();
    }

/**
 * This function opens cash drawer
 */
    public void openCashDrawer() {
        // The outer catch covers only creating and starting the thread; failures inside the
        // connection are handled in the inner catch.
        try {
            new Thread(() -> {
                try {
                    Printama.with(mContext).connect(connection -> {
                        // The drawer pulse is sent through the printer connection, which is then
                        // closed inside the same callback.
                        connection.openCashDrawer();
                        connection.close();

                    }, this::displayErrorMessage);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This function opens cash drawer
     */
    public void openCashDrawer(boolean disconnectPrinter) {
        try {
            new Thread(() -> {
                try {
                    Printama.with(mContext).connect(connection -> {
                        connection.openCashDrawer();
                    }, this::displayErrorMessage);
                    // Printama's close is called on the same thread right after connect returns.
                    if(disconnectPrinter) {
                        Printama.with(mContext).close();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a product column of charactersInLine characters followed by a space and the price. A
     * name that fits is padded: width 35, "Chips" becomes "Chips" + 30 spaces + " 2.50". A longer
     * name is cut into chunks of that width. The first full chunk gets the price and a line break,
     * and a shorter last chunk is indented three spaces and padded.
     */
    private String getProductNameWithPad(String productName, String price, int charactersInLine) {
        if (productName.length() > charactersInLine) {
            StringBuilder sb1 = new StringBuilder();
            boolean isPriceAppended = false;
            for (String parts : getParts(productName, charactersInLine)) {
                // Only full-width chunks end with a line break, so a name whose length is an exact
                // multiple of the width ends in "\n". For example, width 15 and 30 characters
                // gives two full chunks, with the price after the first only.
                if (parts.length() >= charactersInLine) {
                    sb1.append(parts);
                    if (!isPriceAppended) {
                        isPriceAppended = true;
                        sb1.append(" ");
                        sb1.append(price);
                    }
                    sb1.append("\n");
                } else
                    sb1.append("   ").append(padRightSpaces(parts, charactersInLine));
            }
            return sb1.toString();
        } else
            return padRightSpaces(productName, charactersInLine) + " " + price;
    }

    /**
     * Pads one addon entry behind a three-space indent. When the entry contains a colon, only the
     * text between the first and second colons is printed, so "Extra:Cheese" prints "   Cheese"
     * padded to the width. Longer text is split into width-sized chunks, each trimmed and indented
     * on its own line.
     */
    private String getSubaddonWithPad(String productName, int charatersInLine) {
        if (productName.contains(":")) {
            String splitted[] = productName.split(":");
            if (splitted[1].length() > charatersInLine) {
                StringBuilder sb1 = new StringBuilder();

                for (String parts : getParts(String.valueOf(splitted[1]), charatersInLine)) {
                    // Line breaks go between chunks only, so the result has no leading or trailing
                    // break.
                    if (sb1.length() > 0)
                        sb1.append("\n");

                    if (parts.length() >= charatersInLine)
                        sb1.append("   ").append(parts.trim());
                    else
                        sb1.append("   ").append(padRightSpaces(parts.trim(), charatersInLine));
                }

                return sb1.toString();
            } else
                return "   " + padRightSpaces(splitted[1].trim(), charatersInLine);
        } else {
            if (productName.length() > charatersInLine) {
                StringBuilder sb1 = new StringBuilder();

                for (String parts : getParts(productName, charatersInLine)) {
                    if (sb1.length() > 0)
                        sb1.append("\n");
                    if (parts.length() >= charatersInLine)
                        sb1.append("   ").append(parts.trim());
                    else
                        sb1.append("   ").append(padRightSpaces(parts.trim(), charatersInLine));
                }

                return sb1.toString();
            } else
                return "   " + padRightSpaces(productName.trim(), charatersInLine);
        }
    }

    /**
     * Left-justifies str in a field of n characters by adding spaces on the right; a string of n
     * or more characters comes back unchanged, and a null str is formatted as "null". n must be at
     * least 1.
     */
    public static String padRightSpaces(String str, int n) {
        return String.format("%1$-" + n + "s", str);
    }

    /**
     * Right-justifies str in a field of n characters by adding spaces on the left; longer strings
     * come back unchanged.
     */
    public static String padLeftSpace(String str, int n) {
        return String.format("%1$" + n + "s", str);
    }

    /**
     * Cuts the string into consecutive pieces of partitionSize characters, the last one possibly
     * shorter: "abcdefg" with size 3 gives "abc", "def", "g". An empty string gives an empty list,
     * and partitionSize must be positive for the loop to advance.
     */
    private static List<String> getParts(String string, int partitionSize) {
        List<String> parts = new ArrayList<String>();
        int len = string.length();
        for (int i = 0; i < len; i += partitionSize) {
            parts.add(string.substring(i, Math.min(len, i + partitionSize)));
        }
        return parts;
    }
}
