package com.zqprintersdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ZQ network printer SDK (not served): it opens no connection; Prn_Connect
 * only remembers the address it was given, and each print call records what it was asked to
 * print in {@link #printed} (texts, "[bitmap]", "[cut]").
 */
public class ZQPrinterSDK {

    public final List<String> printed = new ArrayList<>();
    public String address;

    public int Prn_Connect(String address, Activity activity) {
        this.address = address;
        return 0;
    }

    public void Prn_Disconnect() {
        address = null;
    }

    public void Prn_SetAlignment(int alignment) {
    }

    public void Prn_PrintBitmap(Bitmap bitmap, int mode) {
        printed.add("[bitmap]");
    }

    public void Prn_PrintText(String text, int alignment, int attribute, int size) {
        printed.add(text);
    }

    public void Prn_LineFeed(int lines) {
    }

    public void Prn_CutPaper() {
        printed.add("[cut]");
    }
}
