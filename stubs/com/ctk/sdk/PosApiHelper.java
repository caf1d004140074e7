package com.ctk.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CTK point-of-sale terminal SDK (a device's built-in printer, not served): only
 * the members the app calls. Nothing is printed; the text it was asked to print is kept in
 * {@link #printed} so a test can read it back.
 */
public class PosApiHelper {

    public static final List<String> printed = new ArrayList<>();
    private static PosApiHelper instance;

    public static PosApiHelper getInstance() {
        if (instance == null) instance = new PosApiHelper();
        return instance;
    }

    public int PrintInit() {
        return 0;
    }

    public int PrintSetAlign(int alignment) {
        return 0;
    }

    public int PrintSetBold(int bold) {
        return 0;
    }

    public int PrintSetFont(byte asciiSize, byte chineseSize, byte zoom) {
        return 0;
    }

    public int PrintStr(String text) {
        printed.add(text);
        return 0;
    }

    public int PrintBmp(Bitmap bitmap) {
        printed.add("[image]");
        return 0;
    }

    public int PrintFeedPaper(int lines) {
        return 0;
    }

    public int PrintStart() {
        return 0;
    }
}
