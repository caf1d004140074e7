package com.alrovik.partner1.common.printer;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.models.TransactionSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for printing on a Sunmi device's built-in printer (its print service is a device that
 * can't be had here): the members the merchant screens call. Nothing is printed; the lines it was
 * asked to print are kept in {@link #printed} so a test can read them back.
 */
public class SunmiPrinter {

    public static final List<String> printed = new ArrayList<>();

    public SunmiPrinter(Activity activity) {
    }

    public void printMerchantPaymentReport(TransactionSummary transactionSummary, Bitmap logo, String headerA, String headerB, String footerA, String footerB) {
        printed.add(headerA);
        printed.add(headerB);
        printed.add("Transaction Report " + (transactionSummary.date_range == null ? "" : transactionSummary.date_range));
        printed.add("Total Transaction : " + transactionSummary.totalTransaction);
        printed.add("Total Successful Amount : " + MyApp.df.format(transactionSummary.totalSuccessfulAmount));
        printed.add("Total Refund Amount : " + MyApp.df.format(transactionSummary.totalRefundAmount));
        printed.add(footerA);
        printed.add(footerB);
    }

    public void printCardReaderReceipt(Bitmap logo, String rePrintTitle, String title, String header, String header1, String address, String actualAmount, String tipAmount, String grandTotal, String mainContent, String please, String finalDate, String footer, String footer1) {
        for (String line : new String[]{rePrintTitle, title, header, header1, address, actualAmount, tipAmount, grandTotal, mainContent, please, finalDate, footer, footer1}) {
            if (line != null && !line.isEmpty()) printed.add(line);
        }
    }
}
