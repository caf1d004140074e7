package com.imin.printerlib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iMin printer SDK (not served): there is no iMin device, so each call only
 * records what it was asked to print in {@link #printed} (texts, columns joined by "|",
 * "[bitmap]", "[cut]").
 */
public class IminPrintUtils {

    public enum PrintConnectType { SPI }

    private static IminPrintUtils instance;

    public final List<String> printed = new ArrayList<>();

    public static synchronized IminPrintUtils getInstance(Context context) {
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
        printed.add("[bitmap]");
    }

    public void printColumnsText(String[] texts, int[] widths, int[] aligns, int[] sizes) {
        printed.add(String.join("|", texts));
    }

    public void printAndFeedPaper(int lines) {
    }

    public void fullCut() {
        printed.add("[cut]");
    }
}
