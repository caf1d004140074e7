package com.imin.printerlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iMin printer library (a device's built-in printer, not served): only the
 * members the app calls. Nothing is printed; the text it was asked to print is kept in
 * {@link #printed} so a test can read it back.
 */
public class IminPrintUtils {

    public enum PrintConnectType { SPI }

    public static final List<String> printed = new ArrayList<>();
    private static IminPrintUtils instance;

    public static IminPrintUtils getInstance(Context context) {
        if (instance == null) instance = new IminPrintUtils();
        return instance;
    }

    public void resetDevice() {
    }

    public void initPrinter(PrintConnectType type) {
    }

    public void setAlignment(int alignment) {
    }

    public void setTextSize(int size) {
    }

    public void sethaveBold(boolean bold) {
    }

    public void printText(String text) {
        printed.add(text);
    }

    public void printText(String text, int type) {
        printed.add(text);
    }

    public void printSingleBitmap(Bitmap bitmap, int alignment) {
        printed.add("[image]");
    }

    public void printColumnsText(String[] texts, int[] widths, int[] aligns, int[] sizes) {
        printed.add(String.join(" ", texts));
    }

    public void printAndFeedPaper(int lines) {
    }

    public void fullCut() {
    }
}
