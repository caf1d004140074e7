package com.zqprintersdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ZQ network printer SDK (not served): Prn_Connect opens a TCP connection to the
 * "host:port" it is given (no host: no connection), and each print call sends ESC/POS bytes (text in UTF-8) over it. What
 * it was asked to print is also kept in {@link #printed} (texts, "[bitmap]", "[cut]"). Calls
 * return 0, or -1 when there is no connection or it fails.
 */
public class ZQPrinterSDK {

    public final List<String> printed = new ArrayList<>();
    public String address;
    private Socket socket;
    private OutputStream out;

    public int Prn_Connect(String address, Activity activity) {
        this.address = address;
        Prn_Disconnect();
        try {
            int colon = address.lastIndexOf(':');
            if (colon < 1) return -1;
            socket = new Socket();
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
            out = socket.getOutputStream();
            return 0;
        } catch (IOException | RuntimeException e) {
            Prn_Disconnect();
            return -1;
        }
    }

    public void Prn_Disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        out = null;
    }

    private int send(byte... bytes) {
        try {
            if (out == null) return -1;
            out.write(bytes);
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int Prn_SetAlignment(int alignment) {
        return send((byte) 0x1B, (byte) 'a', (byte) alignment);
    }

    /** Sends the bitmap as a raster of dots (dark pixels printed). */
    public int Prn_PrintBitmap(Bitmap bitmap, int mode) {
        printed.add("[bitmap]");
        int width = bitmap.getWidth(), height = bitmap.getHeight(), row = (width + 7) / 8;
        byte[] data = new byte[8 + row * height];
        data[0] = 0x1D; data[1] = 'v'; data[2] = '0'; data[3] = (byte) mode;
        data[4] = (byte) row; data[5] = (byte) (row >> 8); data[6] = (byte) height; data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if ((pixel >>> 24) > 127 && ((pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF)) / 3 < 128) {
                    data[8 + y * row + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return send(data);
    }

    /** Alignment 0/1/2 (left/centre/right), attribute bit 1 (2) bold, size as GS ! n. */
    public int Prn_PrintText(String text, int alignment, int attribute, int size) {
        printed.add(text);
        Prn_SetAlignment(alignment);
        send((byte) 0x1B, (byte) 'E', (byte) ((attribute & 2) != 0 ? 1 : 0));
        send((byte) 0x1D, (byte) '!', (byte) size);
        return send(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public int Prn_LineFeed(int lines) {
        return send((byte) 0x1B, (byte) 'd', (byte) lines);
    }

    public int Prn_CutPaper() {
        printed.add("[cut]");
        return send((byte) 0x1D, (byte) 'V', (byte) 1);
    }
}
