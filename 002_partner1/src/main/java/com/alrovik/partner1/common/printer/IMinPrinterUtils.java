/*
 * Prints restaurant slips on an iMin printer through the IminPrintUtils library: reservations,
 * merchant payment reports, card and MOTO payment receipts, order tickets and a multi-row sales
 * report. The constructor must run first, because it fetches, resets and initialises the shared
 * printer handle that every print method writes to. Each public method builds one slip as a
 * sequence of style calls (size, bold, alignment) and text calls, then ends with a paper feed and
 * full cut. Style settings persist from one call to the next, so each block sets the size and
 * weight it needs before it prints. Private helpers lay out report rows as columns and pad item
 * names and add-ons to a fixed width.
 */
package com.alrovik.partner1.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.imin.printerlib.IminPrintUtils;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OrderProductDetail;
import com.alrovik.partner1.models.ReportTextModel;
import com.alrovik.partner1.models.Reservation;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.models.SurChargesModel;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.storageutils.MyPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance holds one printer handle, and creating an instance resets the device, so build it
 * once and reuse it for a run of slips.
 */
public class IMinPrinterUtils {
    /**
     * Printer handle shared by every print method; it is assigned during construction, and all
     * later calls go through it.
     */
    private IminPrintUtils mIminPrintUtils;
    /**
     * Restaurant read from preferences at construction time; only the service charge check in
     * printOrder reads it, so a later change of login is not seen there.
     */
    private RestaurantUser loggedInRestaurant;

    /**
     * Needs a Context, which the library uses to look up its single instance.
     */
    public IMinPrinterUtils(Context currentActivity) {
        initIMinPrinter(currentActivity);
    }

    /**
     * Setup order matters: get the instance, reset the device, then open it over the SPI
     * connection before any text or bitmap is sent.
     */
    private void initIMinPrinter(Context currentActivity) {
        if (mIminPrintUtils == null) {
            mIminPrintUtils = IminPrintUtils.getInstance(currentActivity);
        }
        // Resetting on each construction clears any style state left by an earlier slip, so the
        // first print starts from the device defaults.
        mIminPrintUtils.resetDevice();
        mIminPrintUtils.initPrinter(IminPrintUtils.PrintConnectType.SPI);
        loggedInRestaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
    }

    /**
     * Prints a reservation slip with the restaurant contact block, the booking date and ID as a
     * large centred banner, then the customer and booking fields. Every step runs inside the try,
     * so a missing field ends the slip early without reaching the cut.
     */
    public void printReservation(Reservation reservation, Bitmap alrovikLogo) {
        // Reads the restaurant from preferences at print time rather than using the cached field,
        // so the contact lines reflect the current login.
        RestaurantUser loggedInRes = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
        try {
            if (alrovikLogo != null) {
                // triffintom logo
                mIminPrintUtils.setAlignment(0);
                mIminPrintUtils.setAlignment(1);
                mIminPrintUtils.printSingleBitmap(alrovikLogo, 2500);
            }

            // The partner block is printed bold at size 25 and left aligned; these settings carry
            // into the three lines below.
            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setAlignment(0);
            /***     Partner Details
             *  Restaurant name
             *  Restaurant Phone Number
             *  Restaurant Email
             */
            mIminPrintUtils.printText(loggedInRes.restaurant_name + "",1);
            mIminPrintUtils.printText("Tel   : " + loggedInRes.restaurant_phone ,1);
            mIminPrintUtils.printText("Email : " + loggedInRes.contact_email,1);

            // The divider is printed at size 30, and the banner lines switch to size 35.
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------",1);
            mIminPrintUtils.setAlignment(1);
            /***
             *  Reservation Date Time
             *  Reservation id
             */
            mIminPrintUtils.setTextSize(35);
            // Date and time are joined with a slash, e.g. booking_date "12-05" and booking_time
            // "19:30" print as "12-05/19:30".
            mIminPrintUtils.printText(reservation.booking_date + "/" + reservation.booking_time,1);
            mIminPrintUtils.printText(reservation.booking_id,1);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------",1);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.setAlignment(0);

            mIminPrintUtils.setTextSize(25);
            /***     Customer Details
             * Customer name
             * Guest Count
             * Booking Email
             * Booking Phone
             * Booking Status
             * Booking Reason
             * Booking Instructions
             */
            mIminPrintUtils.printText("Customer name     : " + reservation.customer_name,1);
            mIminPrintUtils.printText("Guest Count       : " + reservation.guest_count,1);
            mIminPrintUtils.printText("Booking Email     : " + reservation.booking_email,1);
            mIminPrintUtils.printText("Booking Phone     : " + reservation.booking_phone,1);

            mIminPrintUtils.printText("Booking Status    : " + reservation.status,1);
            // A cancel reason line is added only when the status equals "cancel", ignoring case,
            // and a reason is present; a null status throws here and is caught below.
            if (reservation.status.equalsIgnoreCase("cancel")) {
                if (!Validators.isNullOrEmpty(reservation.cancel_reason)) {
                    mIminPrintUtils.printText("Reason            : " + reservation.cancel_reason,1);
                }
            }

            // The label sits on its own line, and the date/time follows on the next one.
            mIminPrintUtils.printText("Booking Date/Time : " + "\n" + reservation.booking_date + "/" + reservation.booking_time,1);
            mIminPrintUtils.printText("Instructions      :" + reservation.booking_instruction + "\n",1);

            // Blank lines and the feed move the last text past the cutter before fullCut.
            mIminPrintUtils.printText("\n\n",1);
            mIminPrintUtils.printAndFeedPaper(3);
            mIminPrintUtils.fullCut();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints a transaction summary: optional logo, two header lines, a title, the optional date
     * range, five totals and two footer lines. There is no try block here, so exceptions such as a
     * null transactionSummary reach the caller.
     */
    public void printMerchantPaymentReport(TransactionSummary transactionSummary, Bitmap alrovikLogo, String header_a, String header_b, String footer_a, String footer_b) {
        /**
         * Print Merchant Payment Report
         */

        if (alrovikLogo != null) {
            // triffintom logo
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.printSingleBitmap(alrovikLogo, 2500);
        }

        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.sethaveBold(false);
        /**
         * Header
         */
        mIminPrintUtils.printText(""+header_a,1);
        mIminPrintUtils.printText(""+header_b,1);

        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.printText("--------------------------------------\n",0);
        mIminPrintUtils.setTextSize(35);
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.printText("Alrovik Partner",1);
        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.printText("Transaction Report",1);
        /**
         * Transaction Details
         * totalTransaction
         * totalRefundAmount
         * totalRefundTransactions
         * totalSuccessfulAmount
         * totalSuccessfulTransactions
         */
        mIminPrintUtils.setAlignment(0);
        // The date range gets its own bold line when present; both branches print a blank line, so
        // the totals start at the same distance from the title either way.
        if (!Validators.isNullOrEmpty(transactionSummary.date_range)) {
            mIminPrintUtils.printText("\n",1);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(transactionSummary.date_range+"\n",1);
        } else {
            mIminPrintUtils.printText("\n",1);
        }
        mIminPrintUtils.sethaveBold(false);
        mIminPrintUtils.printText("Total Transaction              :"+transactionSummary.totalTransaction,1);
        // Amounts go through the app-wide MyApp.df formatter and are labelled GBP regardless of
        // the device locale.
        mIminPrintUtils.printText("Total Refund Amount            :"+MyApp.df.format(transactionSummary.totalRefundAmount)+" GBP",1);
        mIminPrintUtils.printText("Total Refund Transactions      :"+transactionSummary.totalRefundTransactions,1);
        mIminPrintUtils.printText("Total Successful Amount        :"+MyApp.df.format(transactionSummary.totalSuccessfulAmount)+" GBP",1);
        mIminPrintUtils.printText("Total Successful Transactions  :"+transactionSummary.totalSuccessfulTransactions,1);


        /**
         * Footer
         */
        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.printText("--------------------------------------\n",0);
        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.sethaveBold(false);
        mIminPrintUtils.setAlignment(1);

        mIminPrintUtils.printText(""+footer_a,1);
        mIminPrintUtils.printText(footer_b+"\n",1);

        mIminPrintUtils.printText("\n",1);
        mIminPrintUtils.printAndFeedPaper(3);
        mIminPrintUtils.fullCut();
    }

    /**
     * Prints a MOTO payment receipt from preformatted strings. The amount is normalised to
     * "<number> GBP", and everything runs inside the try, so a null amount ends the slip before
     * the cut.
     */
    public void printMotoReceipt(Bitmap alrovikLogo, String title, String header, String header1, String address, String amount, String main_content, String date_final, String please, String footer, String footer1) {
        try {
            if (alrovikLogo != null) {
                // triffintom logo
                mIminPrintUtils.setAlignment(1);
                mIminPrintUtils.printSingleBitmap(alrovikLogo, 2500);
            }
            /**
             *  header
             *  header1
             *  address
             */
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+header,1);
            mIminPrintUtils.sethaveBold(true);
            // With an address, header1 and the address print as two lines; without one, header1
            // alone carries the trailing line break.
            if (!Validators.isNullOrEmpty(address)) {
                mIminPrintUtils.sethaveBold(true);
                mIminPrintUtils.printText(""+header1,1);
                mIminPrintUtils.printText(address+"\n",1);
            } else {
                mIminPrintUtils.printText(header1+"\n",1);
            }


            /**
             * title
             */
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.printText(""+title,1);

            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText("--------------------------------------\n",0);

            /**
             * amount
             */
            amount = amount.replace("£","");
            amount = amount.replace("\n","");
            amount = amount+" GBP";
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+amount,1);

            /**
             * main_content
             * date_final
             */
            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.setAlignment(0);

            // This one-argument printText overload is used for the body and the date, while most
            // other lines pass a second argument of 1.
            mIminPrintUtils.printText(main_content+"\n");
            mIminPrintUtils.setAlignment(1);

            mIminPrintUtils.printText(date_final+"\n");

            /**
             *  please
             */
            mIminPrintUtils.printText(""+please,1);

            /**
             *  Footer
             *  footer
             *  footer1
             */
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n",0);

            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.printText(""+footer,1);
            mIminPrintUtils.printText(footer1+"\n",1);

            mIminPrintUtils.printText("\n",1);
            mIminPrintUtils.printAndFeedPaper(3);
            mIminPrintUtils.fullCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a card reader receipt. Header lines, address and reprint title appear only when
     * non-empty, and the base amount and tip print only when a tip is given. There is no try, so a
     * null grand_total or a null actual_amount alongside a tip throws to the caller.
     */
    public void printCardReaderReceipt(Bitmap alrovikLogo, String rePrintTitle, String title, String header, String header1, String address, String actual_amount, String tip_amount, String grand_total, String main_content, String please, String final_date, String footer, String footer1) {
        if (alrovikLogo != null) {
            // triffintom logo
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.printSingleBitmap(alrovikLogo, 2500);
        }

        /**
         *  header
         *  header1
         *  address
         */

        if (!Validators.isNullOrEmpty(header)) {
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+header,1);
        }
        if (!Validators.isNullOrEmpty(header1)) {
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+header1,1);
        }


        mIminPrintUtils.sethaveBold(true);
        if (!Validators.isNullOrEmpty(address)) {
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(address+"\n",1);
        }

        /**
         * rePrintTitle
         */
        if (!Validators.isNullOrEmpty(rePrintTitle)) {
            mIminPrintUtils.printText(""+rePrintTitle,1);
        }


        /**
         * title
         */
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.setTextSize(35);
        mIminPrintUtils.printText(""+title,1);

        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.printText("--------------------------------------\n",0);

        /**
         * amount and tip
         */

            if (!Validators.isNullOrEmpty(tip_amount)) {
            actual_amount = actual_amount.replace("£","");
            actual_amount = actual_amount+" GBP";
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+actual_amount,1);

            tip_amount = tip_amount.replace("£","");
            tip_amount = tip_amount+" GBP";
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText(""+tip_amount,1);
        }
        /**
         * grand total
         */
        grand_total = grand_total.replace("£","");
        grand_total = grand_total+" GBP";
        mIminPrintUtils.printText(""+grand_total,1);

        /**
         * main_content
         */
        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.sethaveBold(false);
        mIminPrintUtils.setAlignment(0);

        mIminPrintUtils.printText(main_content+"\n");
        mIminPrintUtils.setAlignment(1);

        /**
         *  please
         *  final_date
         */
        mIminPrintUtils.printText(""+please,1);
        // The date goes below the please line here, while the MOTO receipt prints the date first.
        mIminPrintUtils.printText(final_date+"\n");


        /**
         *  Footer
         *  footer
         *  footer1
         */
        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.printText("--------------------------------------\n",0);

        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.printText(""+footer,1);
        mIminPrintUtils.printText(footer1+"\n",1);

        mIminPrintUtils.printText("\n",1);
        mIminPrintUtils.printAndFeedPaper(3);
        mIminPrintUtils.fullCut();
    }

    /**
     * Prints an order ticket for the customer or, with kitchenCopy, for the kitchen. The order
     * type sets which optional blocks appear, items print as price columns or as plain bold lines,
     * and the totals show only the non-zero charges. Any exception inside the try ends the ticket
     * without the feed and cut.
     */
    public void printOrder(Bitmap alrovikLogo, Bitmap businessLogo, OrderDetail orderDetail, boolean kitchenCopy, boolean orderAlroVikLogo) {
        String type_text = "";
        int order_type = -1;
        // Locale.US fixes the decimal separator as a dot, whatever the device locale is.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // An empty order_type maps to dine in (0), "delivery" to 1 and "pickup" to 2; any other
        // value leaves -1 and an empty type line, which also skips the timing, address and
        // confirmation blocks below.
        if (Validators.isNullOrEmpty(orderDetail.order_type)) {
            type_text = "Dine in";
            order_type = 0;
        } else {
            if (orderDetail.order_type.equalsIgnoreCase("delivery")) {
                type_text = "Delivery";
                order_type = 1;
            } else if (orderDetail.order_type.equalsIgnoreCase("pickup")) {
                type_text = "Pickup";
                order_type = 2;
            }
        }

        // The pattern gives at least two integer digits and exactly two decimals, e.g. 5.5 prints
        // as "05.50" and 123.4 as "123.40".
        format.applyPattern("00.00");
        try {
            // The flag being true selects the business logo; false selects the Alrovik logo.
            if (!orderAlroVikLogo) {
                if (alrovikLogo != null) {
                    // triffintom logo
                    mIminPrintUtils.setAlignment(0);
                    mIminPrintUtils.printSingleBitmap(alrovikLogo, 2500);
                }
            } else {
                if (businessLogo != null) {
                    // business logo
                    mIminPrintUtils.setAlignment(0);
                    mIminPrintUtils.printSingleBitmap(businessLogo, 2500);
                }
            }
            // Both sides are formatted as dd-MM-yyyy strings before comparing, so only the
            // calendar day matters; a delivery date that cannot be reformatted to match today also
            // triggers the banner.
            if (!CommonFunctions.getCurrentTimeFormatted("dd-MM-yyyy")
                    .equalsIgnoreCase(CommonFunctions.formatUnknownDateTime(orderDetail.delivery_date, MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy"))) {

                mIminPrintUtils.setTextSize(35);
                mIminPrintUtils.sethaveBold(true);
                mIminPrintUtils.setAlignment(1);
                mIminPrintUtils.printText("This order is not for today", 1);
            }

            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.printText("Alrovik.com sent you order", 1);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setAlignment(0);
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.printText(type_text, 1);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------", 1);
            mIminPrintUtils.setAlignment(0);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(35);

            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.printText("ORDER NO:" + orderDetail.order_number, 1);


            // Timing and its divider appear only for delivery and pickup.
            if (order_type > 0) {
                // "now" prints ASAP; otherwise the converted time and the reformatted delivery
                // date print on one line.
                if (orderDetail.assoonas.equalsIgnoreCase("now")) {
                    // is now
                    mIminPrintUtils.printText("ASAP", 1);
                } else {
                    // later time
                    mIminPrintUtils.printText(CommonFunctions.convertTimeFormat(orderDetail.delivery_time) + " " + CommonFunctions.formatUnknownDateTime(orderDetail.delivery_date, MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy") + "\n", 1);
                }

                mIminPrintUtils.sethaveBold(true);
                mIminPrintUtils.setTextSize(30);
                mIminPrintUtils.printText("--------------------------------------", 1);
            }

            // Each cart line prints its quantity and name, plus a price on the customer copy,
            // followed by its add-ons.
            for (OrderProductDetail orderProductDetail : orderDetail.cart_view) {
                String product_name = "";
                // The kitchen copy prefers short_name when present and falls back to menu_name;
                // the customer copy always uses menu_name.
                if (kitchenCopy && !Validators.isNullOrEmpty(orderProductDetail.short_name)) {
                    product_name = orderProductDetail.short_name;
                } else {
                    product_name = orderProductDetail.menu_name;
                }
                String qty = String.valueOf(orderProductDetail.quantity);
                // The kitchen copy gets an empty price, so no price is formatted for it.
                String price = !kitchenCopy ? format.format(orderProductDetail.total_price) : "";

                // Pads the quantity so names start near the same column: 5 becomes " 5 ", 12
                // becomes "12 ", 123 becomes "123 ", and four digits or more are left as they are.
                if (qty.length() <= 1) {
                    qty = " " + qty + " ";
                } else if (qty.length() <= 2) {
                    qty = qty + " ";
                } else if (qty.length() <= 3) {
                    qty = qty + " ";
                } else if (qty.length() <= 4) {
                    qty = "" + qty;
                }
                String item = qty + product_name;

                // Customer copy: a three-column row at size 25 with the price in the last column.
                // Kitchen copy: one bold size-30 line with no price.
                if (!kitchenCopy) {
                    // The four arrays run in parallel, one entry per column; the first column is
                    // empty with width 0, so the item text and price take up the row.
                    String[] text = new String[]{"", qty + product_name, price};
                    int[] width = new int[]{0, 8, 2};
                    int[] align = new int[]{0, 0, 2};
                    int[] textWidth = new int[]{26, 26, 26};

                    mIminPrintUtils.sethaveBold(false);
                    mIminPrintUtils.setAlignment(0);
                    mIminPrintUtils.setTextSize(25);
                    mIminPrintUtils.printColumnsText(text, width, align, textWidth);
                } else {
                    mIminPrintUtils.sethaveBold(true);
                    mIminPrintUtils.setAlignment(0);
                    mIminPrintUtils.setTextSize(30);
                    mIminPrintUtils.printText(item, 1);
                }

                // Add-ons arrive as one comma-separated string, and each piece prints on its own
                // indented, padded line.
                if (!Validators.isNullOrEmpty(orderProductDetail.subaddons_name)) {
                    // The try wraps the whole add-on loop, so one bad piece skips the rest of that
                    // item's add-ons but not the remaining items.
                    try {
                        String[] subAddonHere = orderProductDetail.subaddons_name.split(",");
                        for (String sub_addon : subAddonHere) {
                            if (!kitchenCopy) {
                                mIminPrintUtils.sethaveBold(true);
                                // Customer copies pad add-ons to 35 characters; the kitchen copy
                                // uses 20, since it prints at the larger size.
                                sub_addon = getSubaddonWithPad(sub_addon, 35);
                                mIminPrintUtils.printText(sub_addon, 1);
                            } else {
                                mIminPrintUtils.sethaveBold(true);
                                sub_addon = getSubaddonWithPad(sub_addon, 20);
                                mIminPrintUtils.printText(sub_addon, 1);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Addon_Error", e.getMessage());
                    }
                }
            }

            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------", 1);
            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.setAlignment(0);
            mIminPrintUtils.sethaveBold(false);
            // Each total line is a label right-padded to 20 characters followed by the formatted
            // amount, so the amounts line up in one column.
            String key, value;
            // subtotal
            key = "SubTotal:";
            // e.g. "SubTotal:" (9 characters) gains 11 spaces, so the amount starts at column 21;
            // a label longer than 20 is not cut and pushes its amount right.
            key = padRightSpaces(key, 20);
            value = MyApp.df.format(orderDetail.order_sub_total);
            mIminPrintUtils.printText(key + value, 1);

            //delivery charge
            if (orderDetail.delivery_charge > 0f) {
                key = "Delivery Charge:";
                key = padRightSpaces(key, 20);
                value = MyApp.df.format(orderDetail.delivery_charge);
                mIminPrintUtils.printText(key + value, 1);
            }
            //Offer Amount
            if (orderDetail.offer_amount > 0f) {
                key = "Offer:";
                key = padRightSpaces(key, 20);
                value = MyApp.df.format(orderDetail.offer_amount);
                mIminPrintUtils.printText(key + value, 1);
            }
            //Service Charge
            if (orderDetail.service_charge > 0f && !"no".equalsIgnoreCase(loggedInRestaurant.service_charge_status)) {
                key = "Service Charge:";
                key = padRightSpaces(key, 20);
                value = MyApp.df.format(orderDetail.service_charge);
                mIminPrintUtils.printText(key + value, 1);
            }
            // Driver Tip
            if (orderDetail.driver_tip > 0f) {
                key = "Driver Tip::";
                key = padRightSpaces(key, 20);
                value = MyApp.df.format(orderDetail.driver_tip);
                mIminPrintUtils.printText(key + value, 1);
            }
            //Loyalty Point Discount:
            if (orderDetail.reward_offer > 0f) {

                key = "Loyalty Point Discount:";
                key = padRightSpaces(key, 20);
                value = MyApp.df.format(orderDetail.reward_offer);
                mIminPrintUtils.printText(key + value, 1);
            }


            // Surcharges are optional: a null or empty list prints nothing, and zero-amount
            // entries inside the list are skipped.
            if (orderDetail.surcharges != null && !orderDetail.surcharges.isEmpty()) {
                for (SurChargesModel surChargesModel : orderDetail.surcharges) {
                    if (surChargesModel.surcharge_amount > 0f) {
                        key = surChargesModel.surcharge_name;
                        key = padRightSpaces(key, 20);
                        value = MyApp.df.format(surChargesModel.surcharge_amount);
                        mIminPrintUtils.printText(key + value, 1);
                    }
                }
            }

            //Grand Total:
            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            // The grand total always prints, at size 35 bold, unlike the optional lines above.
            value = MyApp.df.format(orderDetail.order_grand_total);
            mIminPrintUtils.printText("Grand Total: " + value, 1);


            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------", 1);

            // Comments print only when order_description is non-empty, and get their own divider.
            if (!Validators.isNullOrEmpty(orderDetail.order_description)) {
                mIminPrintUtils.printText("Comments:" + orderDetail.order_description, 0);
                mIminPrintUtils.sethaveBold(true);
                mIminPrintUtils.setTextSize(30);
                mIminPrintUtils.printText("--------------------------------------", 0);
            }

            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.printText("Cust Name:" + orderDetail.customer_name + "\n", 0);
            // The customer name always prints; the phone line is added only when present.
            if (!Validators.isNullOrEmpty(orderDetail.customer_phone)) {
                mIminPrintUtils.printText("Cust No:" + orderDetail.customer_phone + "\n", 0);
            }

            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n", 0);
            // The address block appears only for delivery (type 1), and the full address string
            // prints after the label.
            if (order_type == 1) {
                String fullAddress = orderDetail.address;
                String[] addressArray = fullAddress.split("[\\\\s,]+");
                for (String s : addressArray
                ) {
                }
                mIminPrintUtils.setTextSize(25);
                mIminPrintUtils.sethaveBold(false);
                mIminPrintUtils.printText("Del. address:" + fullAddress, 0);
                mIminPrintUtils.sethaveBold(true);
                mIminPrintUtils.setTextSize(30);
            }

            // True for dine in, delivery and pickup; the confirmed time shows only for accepted
            // orders that have a preparation value.
            if (order_type >= 0) {
                // if order was confirmed then.
                if (orderDetail.status.equalsIgnoreCase("accepted") && !Validators.isNullOrEmpty(orderDetail.preparation)) {
                    mIminPrintUtils.setTextSize(35);
                    mIminPrintUtils.sethaveBold(false);
                    mIminPrintUtils.printText("Confirmed for:", 0);
                    mIminPrintUtils.sethaveBold(true);
                    mIminPrintUtils.printText(orderDetail.preparation + "\n", 0);
                }
                mIminPrintUtils.setTextSize(30);
                mIminPrintUtils.printText("--------------------------------------\n", 0);
            }

            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            // Only payment_status "np", ignoring case, prints Unpaid; any other value prints Paid.
            mIminPrintUtils.printText("Order " + ((orderDetail.payment_status.equalsIgnoreCase("np") ? "Unpaid" : "Paid") + "\n"), 0);

            // Maps payment_method to a label: stripe to ONLINE, cod to COD, wallet or credit to
            // WALLET, paypal to PAYPAL; any other method leaves the label empty.
            String payment_type_pop_up = "";
            if (orderDetail.payment_method.equalsIgnoreCase("stripe")) {
                payment_type_pop_up = "ONLINE";
            }
            if (orderDetail.payment_method.equalsIgnoreCase("cod")) {
                payment_type_pop_up = "COD";
            }
            if (orderDetail.payment_method.equalsIgnoreCase("wallet") || orderDetail.payment_method.equalsIgnoreCase("credit")) {
                payment_type_pop_up = "WALLET";
            }
            if (orderDetail.payment_method.equalsIgnoreCase("paypal")) {
                payment_type_pop_up = "PAYPAL";
            }
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.printText("Payment Type:  " + payment_type_pop_up, 0);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n", 0);

            mIminPrintUtils.setTextSize(35);
            mIminPrintUtils.sethaveBold(true);
            mIminPrintUtils.printText("Receipt Time:", 0);
            mIminPrintUtils.sethaveBold(false);
            // Receipt time is the device clock at print time in a 12-hour format, not the order's
            // own time.
            mIminPrintUtils.printText(CommonFunctions.getCurrentTimeFormatted("dd/MM/yyyy hh:mm a") + "\n", 0);
            String order_status = orderDetail.status;
            mIminPrintUtils.printText("Order status: " + order_status + "\n", 0);
            // A failed order also prints failed_reason.
            if (orderDetail.status.equalsIgnoreCase("failed")) {
                mIminPrintUtils.printText("Reason: " + orderDetail.failed_reason + "\n", 0);
            }
            // The closing line reads the restaurant from preferences again rather than from the
            // cached field.
            mIminPrintUtils.printText(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().restaurant_name + ", " + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().contact_address + "\n", 0);
            mIminPrintUtils.printText("Thanks!\n", 0);

            mIminPrintUtils.printText("\n\n", 1);
            mIminPrintUtils.printAndFeedPaper(3);
            mIminPrintUtils.fullCut();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Prints a report as rows of title, order count and price. It takes a list of mixed objects:
     * only ReportTextModel entries print, and any other type is silently skipped. The logo,
     * header, alignment, final-content and preferences parameters are not read here.
     */
    public void printFoodHubFullReport(Bitmap alrovikLogo, String header, int headerAlignment, String title, String date, String UserName, ArrayList<Object> reportObject, String finalContent, String finalContent1, MyPreferences myPreferences) {
        /**
         * Title
         */
        mIminPrintUtils.setTextSize(35);
        mIminPrintUtils.sethaveBold(true);

        // Title, date and user name are each optional and each closes with its own divider.
        mIminPrintUtils.setAlignment(1);
        if (!Validators.isNullOrEmpty(title)) {
            mIminPrintUtils.printText(title,1);
        }

        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.printText("--------------------------------------\n",0);

        if (!Validators.isNullOrEmpty(date)) {
            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.printText(date,0);

            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n",0);
        }


        if (!Validators.isNullOrEmpty(UserName)) {
            mIminPrintUtils.setTextSize(25);
            mIminPrintUtils.sethaveBold(false);
            mIminPrintUtils.printText("User name: "+UserName,0);

            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.printText("--------------------------------------\n",0);
        }

        // The column labels print once, before the rows, using the same alignment as the
        // non-header rows from reportDetail.
        reportHeader();
        mIminPrintUtils.setAlignment(1);
        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.printText("--------------------------------------\n",0);
        for (Object reportObjectReport : reportObject) {
            if (reportObjectReport instanceof ReportTextModel) {
                ReportTextModel reportTextModel = (ReportTextModel) reportObjectReport;
                // Header models print as a wide bold section title framed by dividers; other rows
                // are filled from value, orderCount and totalPrice.
                if (!reportTextModel.isHeader) {
                    if (Validators.isNullOrEmpty(reportTextModel.value)) {
                        // Without a value, missing order count or price becomes "  -  ", e.g.
                        // orderCount "4" and no totalPrice gives orders "4" and price "  -  ".
                        if (Validators.isNullOrEmpty(reportTextModel.totalPrice) && Validators.isNullOrEmpty(reportTextModel.orderCount)) {
                            getProductNameWithPad(reportTextModel.title, "", 35);
                        } else {
                            String orders = Validators.isNullOrEmpty(reportTextModel.orderCount) ? "  -  " : reportTextModel.orderCount;
                            String price = Validators.isNullOrEmpty(reportTextModel.totalPrice) ? "  -  " : reportTextModel.totalPrice;
                            reportDetail(orders, price, reportTextModel.title, false);
                        }
                    } else {
                        String price = "  -  ";
                        //price area
                        if (reportTextModel.value.contains(MyApp.getInstance().currencySymbol)) {
                            String orders = "  -  ";
                            price = Validators.isNullOrEmpty(reportTextModel.value) ? "  -  " : reportTextModel.value;
                            reportDetail(orders, price, reportTextModel.title, false);
                        } else {
                            String orders = price;
                            if (!Validators.isNullOrEmpty(reportTextModel.value)) {
                                orders = reportTextModel.value;
                            }
                            reportDetail(orders, "", reportTextModel.title, false);
                        }
                    }
                } else {
                    reportDetail(reportTextModel.value, "", reportTextModel.title, true);
                }
            }
        }

        // The closing divider carries extra line breaks, followed by a feed and a cut.
        mIminPrintUtils.setTextSize(30);
        mIminPrintUtils.setAlignment(1);
        mIminPrintUtils.printText("--------------------------------------\n\n\n\n",0);

        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.sethaveBold(false);
        mIminPrintUtils.setAlignment(1);

        mIminPrintUtils.printText("\n",1);
        mIminPrintUtils.printAndFeedPaper(3);
        mIminPrintUtils.fullCut();
    }

    /**
     * Prints the bold "Orders" and "Price" labels, with an empty first column standing over the
     * row titles.
     */
    private void reportHeader() {
        String[] text = new String[]{"", "Orders", "Price"};
        int[] width = new int[]{0, 8, 4};
        int[] align = new int[]{0, 2, 2};
        int[] textWidth = new int[]{0, 26, 26};

        mIminPrintUtils.sethaveBold(true);
        mIminPrintUtils.setAlignment(0);
        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.printColumnsText(text, width, align, textWidth);
    }

    /**
     * Prints one report row in three columns. Header rows are bold and framed by dividers above
     * and below; ordinary rows are regular weight.
     */
    private void reportDetail(String orders, String totalPrice, String title, boolean isHeader) {
        if (isHeader) {
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n",0);
        }
        String[] text = new String[]{title, orders, totalPrice};
        int[] width = new int[3];
        // Header rows give the whole width to the title, leaving zero for the other two columns;
        // ordinary rows split it 10/7/7 across title, orders and price.
        if (isHeader) {
            width[0] = 12;
            width[1] = 0;
            width[2] = 0;
        } else {
            width[0] = 10;
            width[1] = 7;
            width[2] = 7;
        }

        int[] align = new int[]{0, 2, 2};
        int[] textWidth = new int[]{26, 26, 26};
        if (isHeader) {
            mIminPrintUtils.sethaveBold(true);
        } else {
            mIminPrintUtils.sethaveBold(false);
        }
        mIminPrintUtils.setAlignment(0);
        mIminPrintUtils.setTextSize(25);
        mIminPrintUtils.printColumnsText(text, width, align, textWidth);

        if (isHeader) {
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.setTextSize(30);
            mIminPrintUtils.printText("--------------------------------------\n",0);
        }

    }

    /**
     * Lays out a name plus price within totalChars. A short name is padded and the price appended
     * after a space; a long name is cut into chunks, and the price follows the first full chunk.
     */
    private String getProductNameWithPad(String product_name, String price, int totalChars) {

        String finalString = "";
        // Worked example with totalChars 35 and a 40-character name: the chunks are 35 and 5
        // characters, giving "chunk1 price\n" followed by three spaces and the 5-character chunk
        // padded to 35.
        if (product_name.length() > totalChars) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirstLineds = false;
            for (String part : getParts(product_name, totalChars)) {
                if (part.length() >= totalChars) {
                    stringBuilder.append(part);
                    // Once the price is added after the first full chunk, the flag makes sure it
                    // is not repeated on later chunks.
                    if (!isFirstLineds) {
                        stringBuilder.append(" ");
                        stringBuilder.append(price);
                        isFirstLineds = true;
                    }
                    stringBuilder.append("\n");
                } else {
                    // Only the shorter last chunk reaches this branch; it is indented three spaces
                    // and has no line break after it.
                    stringBuilder.append("   ");
                    stringBuilder.append(padRightSpaces(part, totalChars));
                }
            }
            finalString = stringBuilder.toString();
        } else {
            String spaces = padRightSpaces(product_name, totalChars) + " " + price;
            finalString = spaces;
        }
        return finalString;
    }

    /**
     * Left-justifies str to at least n characters with trailing spaces using a format width, e.g.
     * ("Offer:", 20) gives "Offer:" plus 14 spaces; longer strings come back unchanged.
     */
    public static String padRightSpaces(String str, int n) {
        return String.format("%1$-" + n + "s", str);
    }

    /**
     * Right-justifies str to at least n characters with leading spaces, e.g. ("7", 3) gives "  7".
     */
    public static String padLeftSpace(String str, int n) {
        return String.format("%1$" + n + "s", str);
    }

    /**
     * Splits a string into consecutive chunks of partitionSize characters, the last one possibly
     * shorter, e.g. "abcdefg" with 3 gives "abc", "def", "g". An empty string gives an empty list,
     * and partitionSize must be positive for the index to advance.
     */
    private static List<String> getParts(String string, int partitionSize) {
        List<String> parts = new ArrayList<>();
        int len = string.length();
        for (int i = 0; i < len; i += partitionSize) {
            parts.add(string.substring(i, Math.min(len, i + partitionSize)));
        }
        return parts;
    }

    /**
     * Turns one add-on into an indented line of fixed width. If the text has a colon, only the
     * part after the delimiter is kept, and the delimiter is "::" when the text holds a double
     * colon. For example, "Size:Large" at width 20 gives three spaces plus "Large" padded to 20.
     * Text with nothing after the delimiter has no addon[1], so the index throws; the caller
     * catches this and logs it.
     */
    private String getSubaddonWithPad(String subAddon, int charatersInLine) {
        String[] addon = null;
        String finalOne = "";
        boolean containsColon = subAddon.contains(":");
        if (containsColon) {
            String delimeter = ":";
            boolean containsTwoDots = subAddon.contains("::");
            if (containsTwoDots) {
                delimeter = "::";
            }

            // split takes a regular expression, but ":" and "::" have no special meaning there;
            // with more than one delimiter, e.g. "a:b:c", only "b" is kept.
            addon = subAddon.split(delimeter);
            // Long text is cut into chunks of charatersInLine, and each chunk is indented three
            // spaces and trimmed.
            if (addon[1].length() > charatersInLine) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String part : getParts(String.valueOf(addon[1]), charatersInLine)) {
                    // Full-width chunks in this branch are joined with no line break, unlike the
                    // branch without a colon.
                    if (part.length() >= charatersInLine) {
                        stringBuilder.append("   ");
                        stringBuilder.append(part.trim());
                        stringBuilder.append("");
                    } else {
                        stringBuilder.append("   ");
                        stringBuilder.append(padRightSpaces(part.trim(), charatersInLine));
                        stringBuilder.append("");
                    }
                }
                finalOne = stringBuilder.toString();
            } else {
                // Short text is trimmed and padded, e.g. "Size: Large" at width 20 gives three
                // spaces plus "Large" padded to 20.
                String spaces = padRightSpaces(addon[1].trim(), charatersInLine);
                finalOne = "   " + spaces;
            }
        } else {
            // Without a colon the whole add-on text is used, and long text is chunked the same
            // way.
            if (subAddon.length() > charatersInLine) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String part : getParts(subAddon, charatersInLine)) {
                    if (part.length() >= charatersInLine) {
                        stringBuilder.append("   ");
                        stringBuilder.append(part.trim());
                        // Here each full-width chunk ends with a line break, so a long add-on
                        // prints over several lines, with only the last chunk padded.
                        stringBuilder.append("\n");
                    } else {
                        stringBuilder.append("   ");
                        stringBuilder.append(padRightSpaces(part.trim(), charatersInLine));
                        stringBuilder.append("");
                    }

                }
                finalOne = stringBuilder.toString();
            } else {
                String spaces = padRightSpaces(subAddon.trim(), charatersInLine);
                finalOne = "   " + spaces;
            }
        }

        return finalOne;
    }
}
