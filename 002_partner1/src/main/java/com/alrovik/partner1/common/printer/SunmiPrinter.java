/*
 * Renders each kind of slip as plain text lines through one private print method, which appends
 * each line to a static list shared by every instance and logs it under the "SunmiPrinter" tag.
 * Order slips list the cart lines and, unless they are kitchen copies, prices and a totals block.
 * Reservation, transaction report and card-reader receipt slips are single blocks. Every public
 * print method finishes its slip the same way, so the list reads as consecutive slips.
 */
package com.alrovik.partner1.common.printer;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OrderProductDetail;
import com.alrovik.partner1.models.Reservation;
import com.alrovik.partner1.models.SurChargesModel;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi device's built-in printer (its printer service can't be had here): each
 * slip's lines are kept in {@link #printed}, the one device's paper roll, each slip ending in
 * "[cut]", and written to the log.
 */
public class SunmiPrinter {

    /**
     * No method of this class clears the list, so it holds every slip printed since the class was
     * loaded.
     */
    public static final List<String> printed = new ArrayList<>();

    public SunmiPrinter(Activity activity) {
    }

    private void print(String line) {
        printed.add(line);
        LogUtils.e("SunmiPrinter", line);
    }

    public void printOrder(Bitmap appLogo, Bitmap businessLogo, OrderDetail order, boolean kitchenCopy, boolean isLogoBusiness) {
        // A kitchen copy is labelled as such and leaves out each line's price and the totals
        // block, keeping only quantities, names and sub add-on names.
        print((kitchenCopy ? "Kitchen copy " : "") + "Order #" + order.order_number + " " + order.status);
        if (order.cart_view != null) {
            for (OrderProductDetail product : order.cart_view) {
                print(product.quantity + " x " + product.menu_name + (kitchenCopy ? "" : "  " + money(product.total_price)));
                // Sub add-on names print indented on their own line, and only when present and
                // non-empty.
                if (product.subaddons_name != null && !product.subaddons_name.isEmpty()) print("  " + product.subaddons_name);
            }
        }
        if (!kitchenCopy) printTotals(order);
        print("[cut]");
    }

    private void printTotals(OrderDetail order) {
        if (order.surcharges != null) {
            for (SurChargesModel surcharge : order.surcharges) print(surcharge.surcharge_name + "  " + money(surcharge.surcharge_amount));
        }
        // Delivery and service charges appear only when above zero, while sub total and total
        // always print, even at zero.
        if (order.delivery_charge > 0) print("Delivery charge  " + money(order.delivery_charge));
        if (order.service_charge > 0) print("Service charge  " + money(order.service_charge));
        print("Sub total  " + money(order.order_sub_total));
        print("Total  " + money(order.order_grand_total));
    }

    /**
     * Amounts carry the app's currency symbol followed by the value in the shared number format.
     */
    private static String money(float amount) {
        return MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(amount);
    }

    public void printReservation(Activity activity, Reservation reservation) {
        print("Booking " + reservation.booking_id + " " + reservation.booking_date + "/" + reservation.booking_time
                + " " + reservation.customer_name + " (" + reservation.guest_count + ") " + reservation.status);
        print("[cut]");
    }

    public void printMerchantPaymentReport(TransactionSummary transactionSummary, Bitmap logo, String headerA, String headerB, String footerA, String footerB) {
        print(headerA + " " + headerB);
        // A missing date range leaves only the title. The amounts below use the number format
        // without a currency symbol.
        print("Transaction Report " + (transactionSummary.date_range == null ? "" : transactionSummary.date_range));
        print("Total Transaction : " + transactionSummary.totalTransaction);
        print("Total Successful Amount : " + MyApp.df.format(transactionSummary.totalSuccessfulAmount));
        print("Total Refund Amount : " + MyApp.df.format(transactionSummary.totalRefundAmount));
        print(footerA + " " + footerB);
        print("[cut]");
    }

    public void printCardReaderReceipt(Bitmap logo, String rePrintTitle, String title, String header, String header1, String address, String actualAmount, String tipAmount, String grandTotal, String mainContent, String please, String finalDate, String footer, String footer1) {
        // Lines print in parameter order and null or empty ones are skipped, so a receipt without
        // a tip line simply closes up.
        for (String line : new String[]{rePrintTitle, title, header, header1, address, actualAmount, tipAmount, grandTotal, mainContent, please, finalDate, footer, footer1}) {
            if (line != null && !line.isEmpty()) print(line);
        }
        print("[cut]");
    }
}
