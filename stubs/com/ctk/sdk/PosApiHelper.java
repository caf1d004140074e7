package com.ctk.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CTK POS terminal SDK (not served): there is no terminal printer, so
 * PrintStr/PrintBmp queue what they were asked to print and PrintStart moves the queue into
 * {@link #printed}, followed by "[start]" for the end of the slip.
 */
public class PosApiHelper {

    private static PosApiHelper instance;

    private final List<String> queue = new ArrayList<>();
    public final List<String> printed = new ArrayList<>();

    public static synchronized PosApiHelper getInstance() {
        if (instance == null) instance = new PosApiHelper();
        return instance;
    }

    public synchronized int PrintInit() {
        queue.clear();
        return 0;
    }

    public int PrintSetAlign(int align) {
        return 0;
    }

    public int PrintSetBold(int bold) {
        return 0;
    }

    public int PrintSetFont(byte asciiSize, byte zoneSize, byte zoom) {
        return 0;
    }

    public synchronized int PrintStr(String text) {
        queue.add(text);
        return 0;
    }

    public synchronized int PrintBmp(Bitmap bitmap) {
        queue.add("[bitmap]");
        return 0;
    }

    public int PrintFeedPaper(int step) {
        return 0;
    }

    public synchronized int PrintStart() {
        printed.addAll(queue);
        printed.add("[start]");
        queue.clear();
        return 0;
    }
}
