package com.zqprintersdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zonerich network printer SDK (a device, not served): only the members the app
 * calls. It does not connect anywhere; the address it was given and the text it was asked to
 * print are kept in {@link #address} and {@link #printed} so a test can read them back.
 */
public class ZQPrinterSDK {

    public static final List<String> printed = new ArrayList<>();
    public static String address;

    public int Prn_Connect(String address, Activity activity) {
        ZQPrinterSDK.address = address;
        return 0;
    }

    public void Prn_Disconnect() {
    }

    public void Prn_SetAlignment(int alignment) {
    }

    public void Prn_PrintBitmap(Bitmap bitmap, int mode) {
        printed.add("[image]");
    }

    public void Prn_PrintText(String text, int alignment, int attribute, int size) {
        printed.add(text);
    }

    public void Prn_LineFeed(int lines) {
    }

    public void Prn_CutPaper() {
    }
}
