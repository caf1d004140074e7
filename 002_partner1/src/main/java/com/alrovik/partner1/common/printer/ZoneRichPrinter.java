/*
 * Formats receipts, reports, booking slips and order tickets and sends them to a network receipt
 * printer through the SDK object held in prn. A caller builds the printer with an Activity, calls
 * connectPrinter with the printer's host, then calls one print method. On a normal run every print
 * method writes its lines in order with Prn_PrintText, feeds, cuts the paper and closes the
 * connection, so a second print needs a fresh connectPrinter first. Column layouts are built from
 * spaces by the padding helpers at the end of the class. The order ticket also shares the
 * formatter field and resets its pattern on each call.
 */
package com.alrovik.partner1.common.printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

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
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;
import com.zqprintersdk.ZQPrinterSDK;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZoneRichPrinter {
    /**
     * Owned by this ZoneRichPrinter; each instance keeps its own SDK object and connection.
     */
    public ZQPrinterSDK prn = null;
    /**
     * Holds what Prn_Connect returned on the last connect call. It starts at -1 and keeps its
     * previous value if the connect call throws; no print method reads it before printing.
     */
    public int nRet = -1;

    /**
     * Read once, when the object is built. printOrder's service-charge check uses this copy, so a
     * restaurant change saved to preferences afterwards is not seen there, while its footer line
     * reads preferences afresh.
     */
    private RestaurantUser loggedInRestaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
    Context context;
    /**
     * The Activity given to the constructor; it is passed to Prn_Connect and used for the error
     * toast.
     */
    private Activity activity;
    /**
     * The US locale keeps the decimal separator a '.' whatever the device language; printOrder
     * sets its pattern before formatting item prices.
     */
    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

    /**
     * Only stores the Activity and creates the SDK object; no connection is opened until
     * connectPrinter runs.
     */
    public ZoneRichPrinter(Activity context) {
        this.activity = context;
        prn = new ZQPrinterSDK();

    }

    /**
     * Expects a bare host or IP address, since ":9100" is appended to form the address handed to
     * Prn_Connect, so a host h becomes "h:9100". Any exception is logged and shown as a toast
     * instead of being thrown, so the caller never sees it.
     */
    public void connectPrinter(String ipAdress) {
        try {
            nRet = prn.Prn_Connect(ipAdress + ":9100", activity);
        } catch (Exception ex) {
            LogUtils.e("Zonerich Connection error", ex.toString());
            ToastUtils.makeToast(activity, ex.toString());
        }
    }

    /**
     * Ends the connection opened by connectPrinter; print methods call it last, so the object must
     * be reconnected before it prints again.
     */
    private void disconnectPrinter() {
        prn.Prn_Disconnect();
    }

    /**
     * Prints a transaction summary: an optional centred logo, two header lines, a title block, the
     * optional date range, then counts and amounts from transactionSummary, then two footer lines.
     * Amounts go through MyApp.df and get " GBP" appended. Nothing here catches exceptions, so an
     * SDK failure or a null summary reaches the caller and the cut and disconnect are skipped.
     */
    public void printMerchantPaymentReport(TransactionSummary transactionSummary, Bitmap logoAlrovik, String alrovikWebsiteUrl, String alrovikTradingTitle, String alrovikWebsiteUrl2, String alrovikTradingTitle2) {

        // Prn_SetAlignment(1) and the blank line after the logo only run when a bitmap is given.
        if (logoAlrovik != null) {
            prn.Prn_SetAlignment(1); //Center Align
            prn.Prn_PrintBitmap(logoAlrovik, 0);
            prn.Prn_PrintText("\n", 0, 0, 0);
        }
        prn.Prn_PrintText(alrovikWebsiteUrl + "\n", 1, 0, 0);
        prn.Prn_PrintText(alrovikTradingTitle + "\n", 1, 0, 0);

        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
        prn.Prn_PrintText("Dinebox Partner" + "\n", 1, 2, 17);
        prn.Prn_PrintText("Transaction Report" + "\n", 1, 2, 0);
        // The date range and its leading blank lines appear only when the text is neither null nor
        // empty.
        if(!Validators.isNullOrEmpty(transactionSummary.date_range)) {
            prn.Prn_PrintText("\n\n", 0, 0, 0);
            prn.Prn_PrintText(transactionSummary.date_range, 1, 2, 0);
        }
        prn.Prn_PrintText("\n\n", 0, 0, 0);

        // Each label is padded to the same length, 31 characters before the colon, so the values
        // start in one column.
        prn.Prn_PrintText("Total Transaction              :" + transactionSummary.totalTransaction + "\n", 0, 0, 0);

        prn.Prn_PrintText("Total Refund Amount            :" + MyApp.df.format(transactionSummary.totalRefundAmount) + " GBP" + "\n", 0, 0, 0);
        prn.Prn_PrintText("Total Refund Transactions      :" + transactionSummary.totalRefundTransactions + "\n", 0, 0, 0);

        prn.Prn_PrintText("Total Successful Amount        :" + MyApp.df.format(transactionSummary.totalSuccessfulAmount) + " GBP" + "\n", 0, 0, 0);

        prn.Prn_PrintText("Total Successful Transactions  :" + transactionSummary.totalSuccessfulTransactions + "\n", 0, 0, 0);

        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
        prn.Prn_PrintText(alrovikWebsiteUrl2 + "\n", 1, 0, 0);
        prn.Prn_PrintText(alrovikTradingTitle2 + "\n", 1, 0, 0);
        // These blank lines plus the three-line feed leave space before the cut.
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);

        prn.Prn_LineFeed(3);
        prn.Prn_CutPaper();

        disconnectPrinter();
    }

    /**
     * Prints a payment receipt whose header layout depends on textAlignmentLabel, then a sale
     * title, the paid amount in GBP and the supplied description and date lines. All of it sits in
     * a try block, so an exception only goes to the stack trace and the rest of the receipt, the
     * cut and the disconnect are skipped.
     */
    public void printMotoReceipt(Bitmap logoAlrovik, String motoSaleText, String tiffLabel, int textAlignmentLabel, String paidAmount, String TransactionDesc, String formattedDate, String pleaseRetainOrderDetails, String formattedDate1, String formattedDate2) {
        try {
            if (logoAlrovik != null) {
                prn.Prn_SetAlignment(1); //Center Align
                prn.Prn_PrintBitmap(logoAlrovik, 0);
                prn.Prn_PrintText("\n", 0, 0, 0);
            }
            // Values below 2 are passed straight to Prn_PrintText as its second argument, and the
            // label prints as one block.
            if(textAlignmentLabel < 2) {
                prn.Prn_PrintText(tiffLabel + "\n", textAlignmentLabel, 2, 0);
            } else {
                // Right-align each header line within 35 characters
                String[] tiffSplitArray = tiffLabel.split("\n");
                for (String headerLine : tiffSplitArray) {
                     // Each line is left-padded to 35 characters, so "Main St" becomes 28 spaces
                     // then "Main St"; a line of 35 characters or more prints unchanged. A
                     // trailing newline in the label adds no blank line, because String.split
                     // drops trailing empty strings.
                     prn.Prn_PrintText(padLeftSpace(headerLine, 35) + "\n", 0, 2, 0);
                }

            }


            prn.Prn_PrintText(motoSaleText + "\n", 1, 2, 17);

            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);


            // Strips the pound sign and any newline before adding the currency code, so "£12.50\n"
            // prints as "12.50 GBP". A null paidAmount throws here and ends the receipt through
            // the catch below.
            paidAmount = paidAmount.replace("£", "");
            paidAmount = paidAmount.replace("\n", "");
            paidAmount = paidAmount + " GBP";
            prn.Prn_PrintText(paidAmount + "\n\n", 1, 2, 17);

            prn.Prn_PrintText(TransactionDesc + "\n", 0, 0, 0);
            prn.Prn_PrintText(formattedDate + "\n", 1, 0, 0);
            prn.Prn_PrintText(pleaseRetainOrderDetails + "\n", 1, 0, 0);

            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

            prn.Prn_PrintText(formattedDate1 + "\n", 1, 0, 0);
            prn.Prn_PrintText(formattedDate2 + "\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_LineFeed(3);
            prn.Prn_CutPaper();
            disconnectPrinter();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same receipt as the overload above, but its header is the company name, label and street
     * address, each centred, followed by the sale title; there is no alignment choice.
     */
    public void printMotoReceipt(Bitmap logoAlrovik,String phsycialSale, String compnayName, String tiffLabel,String tiffStaddress, String paidAmount, String TransactionDesc, String formattedDate, String pleaseRetainOrderDetails, String formattedDate1, String formattedDate2) {
        try {
            if (logoAlrovik != null) {
                prn.Prn_SetAlignment(1); //Center Align
                prn.Prn_PrintBitmap(logoAlrovik, 0);
                prn.Prn_PrintText("\n", 0, 0, 0);
            }

            prn.Prn_PrintText(compnayName + "\n", 1, 2, 0);
            prn.Prn_PrintText(tiffLabel + "\n", 1, 2, 0);
            prn.Prn_PrintText(tiffStaddress + "\n", 1, 2, 0);
            prn.Prn_PrintText(phsycialSale + "\n", 1, 2, 17);

            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);


            // Same clean-up as the other overload: "£9.99" becomes "9.99 GBP".
            paidAmount = paidAmount.replace("£", "");
            paidAmount = paidAmount.replace("\n", "");
            paidAmount = paidAmount + " GBP";
            prn.Prn_PrintText(paidAmount + "\n\n", 1, 2, 17);

            prn.Prn_PrintText(TransactionDesc + "\n", 0, 0, 0);
            prn.Prn_PrintText(formattedDate + "\n", 1, 0, 0);
            prn.Prn_PrintText(pleaseRetainOrderDetails + "\n", 1, 0, 0);

            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

            prn.Prn_PrintText(formattedDate1 + "\n", 1, 0, 0);
            prn.Prn_PrintText(formattedDate2 + "\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_LineFeed(3);
            prn.Prn_CutPaper();
            disconnectPrinter();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a card payment receipt. textAlignmentTiffin goes directly to the SDK as the header
     * label's second text argument. With no try block, exceptions reach the caller and the cut and
     * disconnect are skipped.
     */
    public void printCardReaderReceipt(Bitmap logoAlrovik, String paymentTypeLabel, String tiffLabel,int textAlignmentTiffin, String paidAmount, String tipAmount,String grandTotalAmount,   String TransactionDesc, String pleaseRetainOrderDetails, String formattedDate1, String formattedDate2, String storeAddress) {

        if (logoAlrovik != null) {
            prn.Prn_SetAlignment(1); //Center Align
            prn.Prn_PrintBitmap(logoAlrovik, 0);
            prn.Prn_PrintText("\n", 0, 0, 0);
        }
        prn.Prn_PrintText(tiffLabel + "\n", textAlignmentTiffin, 2, 0);
        prn.Prn_PrintText(paymentTypeLabel + "\n", 1, 2, 17);
        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);


        // The paid amount and the tip are listed separately only when a tip is given; otherwise
        // only the grand total appears. Only "£" is removed from these amounts, so a newline in
        // them stays in the printed line, unlike in the payment receipts above.
        if(!Validators.isNullOrEmpty(tipAmount)) {
            prn.Prn_PrintText(paidAmount.replace("£", "")  + " GBP" + "\n", 1, 2, 16);

            prn.Prn_PrintText(tipAmount.replace("£", "") + " GBP" + "\n", 1, 2, 16);
        }

        // "£15.00" prints as "15.00 GBP"; a null grandTotalAmount throws and stops the receipt
        // before the cut.
        prn.Prn_PrintText(grandTotalAmount.replace("£", "") + " GBP" + "\n", 1, 2, 17);

        prn.Prn_PrintText(TransactionDesc + "\n", 0, 0, 0);
        prn.Prn_PrintText(pleaseRetainOrderDetails + "\n", 1, 0, 0);
        prn.Prn_PrintText(formattedDate1 + "\n", 1, 0, 0);

        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

        prn.Prn_PrintText(formattedDate2 + "\n", 1, 0, 0);
        prn.Prn_PrintText(storeAddress + "\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);

        prn.Prn_LineFeed(3);
        prn.Prn_CutPaper();

        disconnectPrinter();
    }
    /**
     * Reprint form of the card receipt. The company name, label, address and reprint title are
     * each printed only when non-empty, so a null or empty rePrintTitle gives an ordinary receipt
     * with a centred header.
     */
    public void printCardReaderReceipt(Bitmap logoAlrovik,String rePrintTitle, String paymentTypeLabel,String compnayName, String tiffLabel,String companyAddress, String paidAmount, String tipAmount,String grandTotalAmount,   String TransactionDesc, String pleaseRetainOrderDetails, String formattedDate1, String formattedDate2, String storeAddress) {

        if (logoAlrovik != null) {
            prn.Prn_SetAlignment(1); //Center Align
            prn.Prn_PrintBitmap(logoAlrovik, 0);
            prn.Prn_PrintText("\n", 0, 0, 0);
        }

        if(!Validators.isNullOrEmpty(compnayName))
            prn.Prn_PrintText(compnayName + "\n", 1, 2, 0);

        if(!Validators.isNullOrEmpty(tiffLabel))
            prn.Prn_PrintText(tiffLabel + "\n", 1, 2, 0);

        if(!Validators.isNullOrEmpty(companyAddress))
            prn.Prn_PrintText(companyAddress + "\n", 1, 2, 0);


        if(!Validators.isNullOrEmpty(rePrintTitle))
            prn.Prn_PrintText(rePrintTitle + "\n", 1, 2, 17);


        prn.Prn_PrintText(paymentTypeLabel + "\n", 1, 2, 17);
        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);


        // Same tip rule as the other overload: the base amount and the tip are printed only if
        // tipAmount is non-empty.
        if(!Validators.isNullOrEmpty(tipAmount)) {
            prn.Prn_PrintText(paidAmount.replace("£", "")  + " GBP" + "\n", 1, 2, 16);

            prn.Prn_PrintText(tipAmount.replace("£", "") + " GBP" + "\n", 1, 2, 16);
        }

        prn.Prn_PrintText(grandTotalAmount.replace("£", "") + " GBP" + "\n", 1, 2, 17);

        prn.Prn_PrintText(TransactionDesc + "\n", 0, 0, 0);
        prn.Prn_PrintText(pleaseRetainOrderDetails + "\n", 1, 0, 0);
        prn.Prn_PrintText(formattedDate1 + "\n", 1, 0, 0);

        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

        prn.Prn_PrintText(formattedDate2 + "\n", 1, 0, 0);
        prn.Prn_PrintText(storeAddress + "\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);

        prn.Prn_LineFeed(3);
        prn.Prn_CutPaper();

        disconnectPrinter();
    }

    /**
     * Prints a table booking slip headed by the restaurant's name, phone and email, taken from the
     * stored logged-in restaurant at call time. Exceptions, for example from a null restaurant or
     * status, are caught and printed. The remaining lines, the cut and the disconnect are then
     * skipped.
     */
    public void printReservation(Reservation reservation, Bitmap logoAlrovik) {
        RestaurantUser restaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();

        try {
            if (logoAlrovik != null) {
                prn.Prn_SetAlignment(1); //Center Align
                prn.Prn_PrintBitmap(logoAlrovik, 0);
                prn.Prn_PrintText("\n", 0, 0, 0);
            }

            prn.Prn_PrintText(restaurant.restaurant_name + "\n", 0, 2, 0);
            prn.Prn_PrintText("Tel   : " + restaurant.restaurant_phone + "\n", 0, 2, 0);
            prn.Prn_PrintText("Email : " + restaurant.contact_email + "\n", 0, 2, 0);

            prn.Prn_PrintText("------------------------------------------------\n", 1, 0, 0);
            // The booking date and time appear here as a heading and again in the detail list
            // below.
            prn.Prn_PrintText(reservation.booking_date + "/" + reservation.booking_time + "\n", 1, 2, 16);
            prn.Prn_PrintText(reservation.booking_id + "\n", 1, 2, 16);
            prn.Prn_PrintText("------------------------------------------------\n", 1, 0, 0);
            prn.Prn_PrintText("Customer name     : " + reservation.customer_name + "\n", 0, 0, 0);
            prn.Prn_PrintText("Guest Count       : " + reservation.guest_count + "\n", 0, 0, 0);
            prn.Prn_PrintText("Booking Email     : " + reservation.booking_email + "\n", 0, 0, 0);
            prn.Prn_PrintText("Booking Phone     : " + reservation.booking_phone + "\n", 0, 0, 0);
            prn.Prn_PrintText("Booking Status    : " + reservation.status + "\n", 0, 0, 0);

            // The reason line is added only for status "cancel" in any letter case with a
            // non-empty reason; a null status throws here.
            if(reservation.status.equalsIgnoreCase("cancel") && !Validators.isNullOrEmpty(reservation.cancel_reason)) {
                prn.Prn_PrintText("Reason            : " + reservation.cancel_reason + "\n", 0, 0, 0);
            }
            prn.Prn_PrintText("Booking Date/Time : " + reservation.booking_date + "/" + reservation.booking_time + "\n\n", 0, 0, 0);
            prn.Prn_PrintText("Instructions      :" + reservation.booking_instruction + "\n", 0, 0, 0);

            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);

            prn.Prn_LineFeed(3);
            prn.Prn_CutPaper();

            disconnectPrinter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints an order ticket as a customer copy or a kitchen copy. The order type picks a code,
     * and the code decides which time, address and confirmation blocks appear; cart lines are laid
     * out with the padding helpers. A kitchen copy uses short names when present, omits prices and
     * wraps at 20 characters instead of 35. isServiceDisplay only chooses which logo is printed.
     */
    public void printOrder(Bitmap logoAlrovik,Bitmap logoService,OrderDetail order, final boolean isKitchenCopy,boolean isServiceDisplay) {
        // Order type codes, compared without case: missing or empty is 0, "delivery" is 1,
        // "pickup" is 2, anything else is -1. The code goes to CommonFunctions.getOrderType and
        // gates later blocks: the time only above 0, the address only at 1, the confirmation
        // section at 0 or above.
        int deliveryType = -1;
        if (Validators.isNullOrEmpty(order.order_type)) {
            deliveryType = 0;
        } else {
            if (order.order_type.equalsIgnoreCase("delivery")) {
                deliveryType = 1;
            } else if (order.order_type.equalsIgnoreCase("pickup")) {
                deliveryType = 2;
            } else {
                deliveryType = -1;
            }
        }

        // The pattern gives at least two integer digits and exactly two decimals, so 3.5 prints as
        // "03.50" and 125 as "125.00". It is set here because formatter is a shared field.
        formatter.applyPattern("00.00");

        try {
            if(!isServiceDisplay) {
                if (logoAlrovik != null) {
                    prn.Prn_SetAlignment(1); //Center Align
                    prn.Prn_PrintBitmap(logoAlrovik, 0);
                    prn.Prn_PrintText("\n", 0, 0, 0);
                }
            } else {
                if (logoService != null) {
                    prn.Prn_SetAlignment(1); //Center Align
                    prn.Prn_PrintBitmap(logoService, 0);
                    prn.Prn_PrintText("\n", 0, 0, 0);
                }
            }



            // Compares today's date with the delivery date reformatted from MyApp.DEL_TIMEFORMAT,
            // both as dd-MM-yyyy strings, and prints a warning line when they differ.
            if (!CommonFunctions.getCurrentTimeFormatted("dd-MM-yyyy").equalsIgnoreCase(CommonFunctions.formatUnknownDateTime(order.delivery_date, MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy"))) {
                prn.Prn_PrintText("This order is not for today\n", 1, 0, 17);
            }

            prn.Prn_PrintText("dinebox.example sent you order\n", 1, 0, 0);
            prn.Prn_PrintText(CommonFunctions.getOrderType(deliveryType) + "\n", 0, 2, 17);
            prn.Prn_PrintText("------------------------------------------------\n", 1, 0, 0);

            String orderNumber = "ORDER NO:" + order.order_number;

            prn.Prn_PrintText(orderNumber + "\n", 0, 2, 16);


            // "now" prints ASAP; any other value prints the converted delivery time followed by
            // the delivery date. A null assoonas throws here for delivery and pickup orders and
            // ends the ticket through the outer catch.
            if (deliveryType > 0) {
                if (order.assoonas.equalsIgnoreCase("now")) {
                    prn.Prn_PrintText("ASAP" + "\n", 0, 0, 16);
                } else {
                    String dateTime = CommonFunctions.convertTimeFormat(order.delivery_time) + " " + CommonFunctions.formatUnknownDateTime(order.delivery_date, MyApp.DEL_TIMEFORMAT, "dd-MM-yyyy");
                    prn.Prn_PrintText(dateTime + "\n", 0, 0, 16);
                }
                prn.Prn_PrintText("------------------------------------------------\n", 1, 0, 0);
            }


            for (OrderProductDetail productDetail : order.cart_view) {
                String productInfo = "";
                // short_name is used only on a kitchen copy and only when non-empty; otherwise
                // menu_name is used.
                String productName = (isKitchenCopy && !Validators.isNullOrEmpty(productDetail.short_name)) ? productDetail.short_name : productDetail.menu_name;
                String qty = String.valueOf(productDetail.quantity);

                String priceDisplay = "";
                // Kitchen copies leave the price empty, so their item lines end with a single
                // trailing space after the padded name.
                if(!isKitchenCopy)  priceDisplay  = formatter.format(productDetail.total_price);

                String productNameWithPad = isKitchenCopy ? getProductNameWithPad(productName, priceDisplay,20) : getProductNameWithPad(productName, priceDisplay,35);

                // Pads the quantity so names start near a steady column: "2" becomes " 2 ", "12"
                // becomes "12 ", "123" becomes "123 ", and four digits stay as they are. One and
                // two digits take 3 characters, three digits take 4.
                if (qty.length() <= 1) {
                    qty = " " + qty + " ";
                } else if (qty.length() <= 2) {
                    qty = qty + " ";
                } else if (qty.length() <= 3) {
                    qty = qty + " ";
                } else if (qty.length() <= 4) {
                    qty = "" + qty;
                }

                productInfo =  qty + productNameWithPad + "\n";

                // The kitchen copy passes 17 as the last text argument, the same value the "not
                // for today" warning uses; the customer copy passes 0.
                if ((!isKitchenCopy)) {
                    prn.Prn_PrintText(productInfo, 0, 2, 0);
                } else {
                    prn.Prn_PrintText(productInfo, 0, 2, 17);
                }

                // Addons arrive as one comma-separated string, and each piece is formatted on its
                // own indented line, so "Size::Large,Dip:Garlic" gives one line for "Large" and
                // one for "Garlic".
                if (!Validators.isNullOrEmpty(productDetail.subaddons_name)) {
                    try {
                        String[] addons = productDetail.subaddons_name.split(",");
                        for (String addon : addons) {
                            String subaddonStr = "";
                            if ((!isKitchenCopy)) {
                                subaddonStr = getSubaddonWithPad(addon, 35);
                                prn.Prn_PrintText(subaddonStr, 0, 2, 0);
                            } else {
                                subaddonStr = getSubaddonWithPad(addon, 20);
                                prn.Prn_PrintText(subaddonStr, 0, 2, 17);
                            }
                        }
                    } catch (Exception exception) {
                        // An addon with nothing after its separator, such as "Size:", makes the
                        // split return one element, and the index lookup throws. This catch drops
                        // that product's remaining addons but lets the ticket continue.
                        Log.e("Addon_Error", exception.getMessage());
                    }
                }
            }


            prn.Prn_PrintText("------------------------------------------------\n", 1, 0, 0);
            // Labels are padded to 20 characters so amounts start in one column; "SubTotal:" gets
            // 11 spaces. A longer label, such as "Loyalty Point Discount:" at 23 characters, is
            // not cut and pushes its amount further right.
            prn.Prn_PrintText(padRightSpaces("SubTotal:", 20) + MyApp.df.format(order.order_sub_total) + "\n", 0, 0, 0);
            // Each optional charge or discount is printed only when positive, so zero or negative
            // values leave no line.
            if (order.delivery_charge > 0) {
                prn.Prn_PrintText(padRightSpaces("Delivery Charge:", 20) + MyApp.df.format(order.delivery_charge) + "\n", 0, 0, 0);
            }

            if (order.offer_amount > 0) {
                prn.Prn_PrintText(padRightSpaces("Offer:", 20) + MyApp.df.format(order.offer_amount) + "\n", 0, 0, 0);
            }

            // The service charge also needs the restaurant's service_charge_status to be something
            // other than "no" in any case; a null status still lets the line print.
            if (order.service_charge > 0 && !"no".equalsIgnoreCase(loggedInRestaurant.service_charge_status)) {
                prn.Prn_PrintText(padRightSpaces("Service Charge:", 20) + MyApp.df.format(order.service_charge) + "\n", 0, 0, 0);
            }

            if (order.driver_tip > 0) {
                prn.Prn_PrintText(padRightSpaces("Driver Tip:", 20) + MyApp.df.format(order.driver_tip) + "\n", 0, 0, 0);
            }

            if (order.reward_offer > 0) {
                prn.Prn_PrintText(padRightSpaces("Loyalty Point Discount:", 20) + MyApp.df.format(order.reward_offer) + "\n", 0, 0, 0);
            }

            // Each surcharge with a positive amount gets a line labelled with its own name; a null
            // or empty list prints none.
            if (order.surcharges != null && !order.surcharges.isEmpty()) {
                for (SurChargesModel sModel : order.surcharges) {
                    if (sModel.surcharge_amount > 0) {
                        prn.Prn_PrintText(padRightSpaces(sModel.surcharge_name, 20) + MyApp.df.format(sModel.surcharge_amount) + "\n", 0, 0, 0);
                    }
                }
            }

            prn.Prn_PrintText("Grand Total: " + MyApp.df.format(order.order_grand_total) + "\n", 0, 2, 16);


            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
            if (!Validators.isNullOrEmpty(order.order_description)) {
                prn.Prn_PrintText("Comments:" + order.order_description + "\n", 0, 0, 0);
                prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
            }

            prn.Prn_PrintText("Cust Name:" + order.customer_name + "\n", 0, 0, 0);
            if (!Validators.isNullOrEmpty(order.customer_phone)) {
                prn.Prn_PrintText("Cust No:" + order.customer_phone + "\n", 0, 0, 0);
            }

            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
            // Only delivery orders print the address, whole and with the newline added above.
            if(deliveryType == 1) {
                String address = (order.address + "\n");
                String[] addressList = address.split("[\\\\s,]+");
                for (String ad : addressList) {
                }


                prn.Prn_PrintText("Del. address:" + address + "\n", 0, 2, 16);
                prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
            }

            // For a missing or recognised order type, accepted orders with a preparation value
            // print the confirmed time; unknown types skip the whole section, separator included.
            if (deliveryType >= 0) {
                if (order.status.equalsIgnoreCase("accepted") && !Validators.isNullOrEmpty(order.preparation)) {
                    prn.Prn_PrintText("Confirmed for:\n", 0, 0, 16);
                    prn.Prn_PrintText(order.preparation + "\n", 0, 2, 16);
                }
                prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
            }

            String orderStatus = "Order ";
            // Only payment status "np" counts as unpaid; any other value prints "Paid", while a
            // null status throws.
            if (order.payment_status.equalsIgnoreCase("np")) {
                orderStatus = orderStatus + "Unpaid";
            } else {
                orderStatus = orderStatus + "Paid";
            }
            orderStatus = orderStatus + "\n";
            prn.Prn_PrintText(orderStatus, 0, 2, 16);

            // Maps known payment methods to a short label. "wallet" and "credit" both become
            // WALLET, and an unmatched method leaves the label empty, so the line reads just
            // "Payment Type:".
            String paymentType = "";
            if (order.payment_method.equalsIgnoreCase("stripe")) {
                paymentType = "ONLINE";
            }

            if (order.payment_method.equalsIgnoreCase("cod")) {
                paymentType = "COD";
            }
            if (order.payment_method.equalsIgnoreCase("wallet") || order.payment_method.equalsIgnoreCase("credit")) {
                paymentType = "WALLET";
            }
            if (order.payment_method.equalsIgnoreCase("paypal")) {
                paymentType = "PAYPAL";
            }

            prn.Prn_PrintText("Payment Type:  " + paymentType + "\n", 0, 0, 16);
            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

            prn.Prn_PrintText("Receipt Time:\n", 0, 2, 16);

            // The receipt time is the moment of printing, not when the order was placed.
            String currentDateTime = CommonFunctions.getCurrentTimeFormatted("dd/MM/yyyy hh:mm a");
            prn.Prn_PrintText(currentDateTime + "\n", 0, 0, 16);

            String status = "Order status: " + order.status;
            prn.Prn_PrintText(status + "\n", 0, 0, 16);

            // The failure reason appears only for status "failed".
            if(order.status.equalsIgnoreCase("failed")) {
                prn.Prn_PrintText("Reason: "+ order.failed_reason + "\n", 0, 0, 16);
            }
            // Reads the logged-in restaurant from preferences again, at print time, for the
            // closing name and address line.
            prn.Prn_PrintText(MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().restaurant_name+", "+ MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().contact_address+ "\n", 0, 2, 16);
            prn.Prn_PrintText("Thanks!" + "\n", 0, 0, 16);

            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);
            prn.Prn_PrintText("\n", 1, 0, 0);

            prn.Prn_LineFeed(3);
            prn.Prn_CutPaper();
            // Closes the connection directly rather than through disconnectPrinter; both make the
            // same SDK call.
            prn.Prn_Disconnect();
        } catch (Exception e) {
            // Any exception stops the ticket where it happens, and the feed, cut and disconnect
            // are not reached; the exception is only written to standard output.
            System.out.println(e);
        }
    }

    /**
     * Prints a tabular report from dataList. It starts with an optional merchant name, date range
     * and user name, then a header row from reportHeader(0), then one row per ReportTextModel.
     * Entries of any other type are skipped.
     */
    public void printFoodHubFullReport(Bitmap logoAlrovik,String tiffTitleLabel,
                                       int tiffLabelAlignment,
                                       String merchantNameLabel,
                                       String dateRange,
                                       String terminalName,
                                       ArrayList<Object> dataList,
                                       String pleaseRetainOrderDetails,
                                       String formattedDate1,
                                       MyPreferences myPreferences
    ) {

        if (!Validators.isNullOrEmpty(merchantNameLabel)) {
            prn.Prn_PrintText(merchantNameLabel + "\n", 1, 2, 17);
        }


        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

        if (!Validators.isNullOrEmpty(dateRange)) {
            prn.Prn_PrintText(dateRange + "\n", 1, 2, 0);
            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
        }

        if (!Validators.isNullOrEmpty(terminalName)) {
            prn.Prn_PrintText("User name: " + terminalName + "\n", 0, 2, 0);
            prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
        }

        // The header row is 48 characters: 32 spaces, then "Orders" and "Price", spaced so their
        // last letters sit above the right edges of the two value columns built by reportDetail.
        prn.Prn_PrintText(reportHeader(0) + "\n", 0, 2, 0);
        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);


        String convertedStr = "";
        for (Object dataObj : dataList) {
            if (dataObj instanceof ReportTextModel) {
                ReportTextModel model = (ReportTextModel) dataObj;
                // Non-header rows are chosen in this order. A value holding the app's currency
                // symbol goes in the price column with "-" for orders, and any other value goes in
                // the orders column with "-" for price. Without a value, orderCount and totalPrice
                // fill both columns. With none of these, the title alone is padded to 35
                // characters plus a trailing space.
                if(!model.isHeader) {
                    if (!Validators.isNullOrEmpty(model.value)) {
                        if (model.value.contains(MyApp.getInstance().currencySymbol)) {
                            convertedStr = reportDetail(0, "", model.value, model.title);
                        } else {
                            convertedStr = reportDetail(0, model.value, "", model.title);
                        }
                    } else if (!Validators.isNullOrEmpty(model.totalPrice) || !Validators.isNullOrEmpty(model.orderCount)) {
                        convertedStr = reportDetail(0, model.orderCount, model.totalPrice, model.title);
                    } else {
                        convertedStr = getProductNameWithPad(model.title, "", 35);
                    }
                } else {
                    // Header entries print only their title, set between two separator lines.
                    convertedStr = model.title;
                }

                if (model.isHeader) {
                    prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
                    prn.Prn_PrintText(convertedStr + "\n", 0, 2, 0);
                    prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);
                } else {
                    prn.Prn_PrintText(convertedStr + "\n", 0, 0, 0);
                }

            }
        }


        prn.Prn_PrintText("------------------------------------------------\n", 0, 0, 0);

        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);
        prn.Prn_PrintText("\n", 1, 0, 0);

        prn.Prn_LineFeed(3);
        prn.Prn_CutPaper();

        disconnectPrinter();
    }




    /**
     * Builds the report's column header. paperSize 0 gives 32 leading spaces and a 48-character
     * line; any other value gives 10 spaces and 26 characters.
     */
    private String reportHeader(int paperSize) {
        String orderPriceTitle = "";
        float titleLength = (paperSize == 0) ? 32 : 10;
        for (int i = 0; i < titleLength; i++) {
            orderPriceTitle = orderPriceTitle + " ";
        }

        orderPriceTitle = orderPriceTitle + "Orders  ";
        orderPriceTitle = orderPriceTitle + "   Price";
        Log.e("orderPriceTitle", "orderPriceTitleorderPriceTitle " + orderPriceTitle.length());
        return orderPriceTitle;
    }

    /**
     * Builds one report row of three fixed columns: the title left-aligned in 28 characters for
     * paperSize 0 (10 otherwise), then orderCount and totalPrice each right-aligned in 10
     * characters, with "-" standing for an empty value. For example, ("Cash", "12", "45.00") gives
     * "Cash" and 24 spaces, then 8 spaces and "12", then 5 spaces and "45.00", 48 characters in
     * all.
     */
    private String reportDetail(int paperSize, String orderCount, String totalPrice, String title) {

        String productNamesWithPadRE = "";

        float titleLength = (paperSize == 0) ? 28 : 10;
        // A title longer than the column gives a negative count, so no padding is added and the
        // rest of the row shifts right by the overflow.
        int actualTitlLength = (int) (titleLength - title.length());
        productNamesWithPadRE = productNamesWithPadRE + title;
        for (int i = 0; i < actualTitlLength; i++) {
            productNamesWithPadRE = productNamesWithPadRE + " ";
        }

        Log.e("orderPriceTitle", "titleLengthtitleLength " + productNamesWithPadRE.length());

        // An empty or null count becomes 9 spaces and "-", the same 10-character width as a filled
        // column.
        if (Validators.isNullOrEmpty(orderCount)) {
            int subStrLength = 9;
            for (int i = 0; i < subStrLength; i++) {
                productNamesWithPadRE = productNamesWithPadRE + " ";
            }
            productNamesWithPadRE = productNamesWithPadRE + "-";
        } else {
            titleLength = 10;
            int substringLength = (int) (titleLength - orderCount.length());
            for (int i = 0; i < substringLength; i++) {
                productNamesWithPadRE = productNamesWithPadRE + " ";
            }

            productNamesWithPadRE = productNamesWithPadRE + orderCount;
        }

        productNamesWithPadRE = productNamesWithPadRE + "";

        if (Validators.isNullOrEmpty(totalPrice)) {
            int subStrLength = 9;
            for (int i = 0; i < subStrLength; i++) {
                productNamesWithPadRE = productNamesWithPadRE + " ";
            }
            productNamesWithPadRE = productNamesWithPadRE + "-";
        } else {
            titleLength = 10;
            // A price of 10 characters or more gets no padding and widens the row.
            int substringLength = (int) (titleLength - totalPrice.length());
            for (int i = 0; i < substringLength; i++) {
                productNamesWithPadRE = productNamesWithPadRE + " ";
            }

            productNamesWithPadRE = productNamesWithPadRE + totalPrice;
        }
        Log.e("orderPriceTitle", "orderPriceTitleorderPriceTitle " + productNamesWithPadRE.length());

        return productNamesWithPadRE;

    }

    /**
     * Lays out an item name and its price in a column of charactersOfLine characters. A short name
     * is padded to the width and followed by a space and the price, so "Chips" at width 20 gives
     * "Chips", 15 spaces, " " and "03.50". A longer name is cut into width-sized pieces with
     * getParts.
     */
    private String getProductNameWithPad(String productName, String price,int charactersOfLine) {
        String productNamesWithPad = "";
        String greatestSize = productName;

        if (greatestSize.length() > charactersOfLine) {
            // Wrap long names; the price follows the first full line only
            StringBuilder builtStr = new StringBuilder();
            boolean useTitle = false;
            for (String part : getParts(greatestSize, charactersOfLine)) {
                // With width 35, a 45-character name and price "12.50" give the first 35
                // characters, " 12.50" and a newline, then 3 spaces and the last 10 characters
                // padded to 35. The last short piece gets no newline, since the caller adds it. A
                // name whose length is an exact multiple of the width ends with the newline of its
                // last full piece.
                if (part.length() >= charactersOfLine) {
                    builtStr.append(part);
                    if (!useTitle) {
                        builtStr.append(" ");
                        builtStr.append(price);
                        useTitle = true;
                    }
                    builtStr.append("\n");
                } else {
                    productNamesWithPad = padRightSpaces(part, charactersOfLine);
                    builtStr.append("   ");
                    builtStr.append(productNamesWithPad);
                }
            }
            productNamesWithPad = builtStr.toString();
        } else {
            productNamesWithPad = padRightSpaces(productName, charactersOfLine) ;
            productNamesWithPad = productNamesWithPad + " " + price;
        }

        return productNamesWithPad;

    }

    /**
     * Formats one addon on indented lines of the given width. If the addon holds "::", it is
     * split on "::"; otherwise it is split on ":". Only the part after the
     * separator is printed, for example "Size::Large" prints "   Large" padded. Nothing must
     * follow that part, or it is dropped.
     */
    private String getSubaddonWithPad(String addon, int charatersInLine) {
        String productNamesWithPad = "";

        if (addon.contains(":")) {
            String[] addonSplit = addon.split(addon.contains("::") ? "::" : ":");
                // Takes the second element of the split. Checking "::" first matters, because
                // splitting "Size::Large" on ":" would give an empty middle element instead of
                // "Large".
                String greatestSize = String.valueOf(addonSplit[1]);

                // Unlike item names, every piece of a wrapped addon gets its own 3-space indent
                // and newline, whether full or not. Full pieces are trimmed, which can leave them
                // shorter than the width.
                if (greatestSize.length() > charatersInLine) {
                    StringBuilder builtStr = new StringBuilder();
                    for (String part : getParts(greatestSize, charatersInLine)) {
                        if (part.length() >= charatersInLine) {
                            builtStr.append("   ");
                            builtStr.append(part.trim());
                            builtStr.append("\n");
                        } else {
                            productNamesWithPad = padRightSpaces(part.trim(), charatersInLine);
                            builtStr.append("   ");
                            builtStr.append(productNamesWithPad);
                            builtStr.append("\n");
                        }
                    }
                    productNamesWithPad = builtStr.toString();
                } else {
                    // A short addon becomes one line of 3 spaces, the trimmed text padded to the
                    // width, and a newline; "Extra::Cheese" at width 20 gives "   Cheese" followed
                    // by 14 spaces.
                    productNamesWithPad = "   " +  padRightSpaces(addonSplit[1].trim(), charatersInLine) + "\n";
                }

        } else {
            // Without any colon the whole addon text is used, wrapped and padded the same way as
            // the part after a separator.
            if (addon.length() > charatersInLine) {
                StringBuilder builtStr = new StringBuilder();
                for (String part : getParts(addon, charatersInLine)) {
                    if (part.length() >= charatersInLine) {
                        builtStr.append("   ");
                        builtStr.append(part.trim());
                        builtStr.append("\n");
                    } else {
                        productNamesWithPad = padRightSpaces(part.trim(), charatersInLine);
                        builtStr.append("   ");
                        builtStr.append(productNamesWithPad);
                        builtStr.append("\n");
                    }
                }
                productNamesWithPad = builtStr.toString();
            } else {
                productNamesWithPad = "   " +  padRightSpaces(addon.trim(), charatersInLine) + "\n";
            }
        }

        return productNamesWithPad;
    }

    /**
     * Left-justifies str in a field of n characters with String.format, so "SubTotal:" with n 20
     * gains 11 trailing spaces. Longer strings are returned whole, not cut. n must be positive,
     * since 0 or less does not form a valid format.
     */
    public static String padRightSpaces(String str, int n) {
        return String.format("%1$-" + n + "s", str);
    }

    /**
     * Right-justifies str in n characters by putting spaces in front: "Shop" with n 35 gives 31
     * spaces then "Shop". A longer string is returned whole.
     */
    public static String padLeftSpace(String str, int n) {
        return String.format("%1$" + n + "s", str);
    }

    /**
     * Cuts the string into consecutive pieces of partitionSize characters, the last one possibly
     * shorter: "abcdefg" with 3 gives "abc", "def", "g". An empty string yields an empty list;
     * partitionSize must be positive.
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
