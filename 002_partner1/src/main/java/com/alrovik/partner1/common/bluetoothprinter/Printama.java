/*
 * Finds a bonded Bluetooth device of the imaging major class, opens an RFCOMM socket to it and
 * writes ESC/POS bytes through its output stream. The socket and stream are static, so every
 * instance from with() shares one connection. Connect must succeed before printing, each print
 * method only writes bytes, and close drops the link for all instances.
 */
package com.alrovik.partner1.common.bluetoothprinter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The Bluetooth ESC/POS printer connection BluetoothPrinter prints through: the paired printer
 * (a bonded device of the imaging class) is reached over an RFCOMM serial socket and sent ESC/POS
 * commands.
 */
@SuppressLint("MissingPermission")
public class Printama {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket socket;
    private static OutputStream out;

    public interface OnConnected {
        void onConnected(Printama printama);
    }

    public interface OnFailed {
        void onFailed(String message);
    }

    private Printama() {
    }

    public static Printama with(Context context) {
        return new Printama();
    }

    /**
     * Returns the first paired device whose major class is imaging, whether or not a link to it is
     * open. It returns null when Bluetooth is missing or off, or when no such device is paired.
     */
    public BluetoothDevice getConnectedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                return device;
            }
        }
        return null;
    }

    public void connect(OnConnected onConnected, OnFailed onFailed) {
        try {
            // An already connected socket is reused, so calling connect before each print opens
            // the link only once. socket.connect blocks until the link is up or fails.
            if (socket == null || !socket.isConnected()) {
                BluetoothDevice device = getConnectedPrinter();
                if (device == null) {
                    onFailed.onFailed("No printer connected");
                    return;
                }
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                out = socket.getOutputStream();
            }
            onConnected.onConnected(this);
        } catch (IOException e) {
            close();
            onFailed.onFailed(e.getMessage());
        }
    }

    /**
     * The write is skipped while no stream is open. On an error the connection is closed, so the
     * rest of a slip is dropped until connect is called again, and the caller is not told.
     */
    private void write(byte... bytes) {
        try {
            if (out != null) out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * Prints one line: width and height are 0 (normal) or 1 (double), align is BluetoothPrinter's
     * LEFT, CENTER or RIGHT.
     */
    public void printTextEpos(String text, int width, int height, boolean bold, boolean underline, int align) {
        write((byte) 0x1B, (byte) 'a', (byte) align);
        // Width goes in the high nibble and height in the low one, so double width and double
        // height (1, 1) sends 0x11.
        write((byte) 0x1D, (byte) '!', (byte) ((width << 4) | height));
        write((byte) 0x1B, (byte) 'E', (byte) (bold ? 1 : 0));
        write((byte) 0x1B, (byte) '-', (byte) (underline ? 1 : 0));
        write((String.valueOf(text) + "\n").getBytes());
    }

    public void addNewLine() {
        addNewLine(1);
    }

    public void addNewLine(int count) {
        for (int i = 0; i < count; i++) write((byte) '\n');
    }

    public void setNormalText() {
        write((byte) 0x1B, (byte) '!', (byte) 0);
        write((byte) 0x1D, (byte) '!', (byte) 0);
    }

    public void setCutPaper() {
        write((byte) 0x1D, (byte) 'V', (byte) 1);
    }

    public void openCashDrawer() {
        write((byte) 0x1B, (byte) 'p', (byte) 0, (byte) 25, (byte) 250);
    }

    /**
     * Prints the bitmap scaled to the given width in dots, as a raster of black and white dots.
     */
    public void printImage(Bitmap bitmap, int width) {
        // The height keeps the aspect ratio using integer division: a 600×300 bitmap at width 384
        // gives 192 rows. Math.max keeps at least one row for very flat images.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), false);
        // Each row packs eight dots per byte, rounded up: 384 dots take 48 bytes, and 385 would
        // take 49.
        int bytesPerRow = (width + 7) / 8;
        int height = scaled.getHeight();
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D; data[1] = 'v'; data[2] = '0'; data[3] = 0;
        data[4] = (byte) bytesPerRow; data[5] = (byte) (bytesPerRow >> 8);
        data[6] = (byte) height; data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = scaled.getPixel(x, y);
                int luminance = ((pixel >> 16 & 0xFF) + (pixel >> 8 & 0xFF) + (pixel & 0xFF)) / 3;
                // A dot prints only if the pixel is more than half opaque and its average of red,
                // green and blue is below 128. Dot x sets bit 0x80 >> (x % 8) of byte x / 8, so x
                // = 9 sets 0x40 of the row's second byte.
                if ((pixel >>> 24) > 127 && luminance < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        write(data);
        write((byte) '\n');
    }

    public void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both fields are cleared even if closing throws, so the next connect always opens a fresh
        // socket.
        socket = null;
        out = null;
    }
}
