package com.alrovik.partner1.common.bluetoothprinter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Prints on a paired Bluetooth ESC/POS printer: connects over the serial-port profile and sends
 * ESC/POS commands for text, images, line feeds, the paper cut and the cash drawer.
 */
public class Printama {

    public interface OnConnected {
        void onConnected(Printama printama);
    }

    public interface OnFailed {
        void onFailed(String message);
    }

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private BluetoothSocket socket;
    private OutputStream out;

    private Printama(Context context) {
        this.context = context;
    }

    public static Printama with(Context context) {
        return new Printama(context);
    }

    /**
     * The first paired printer (device class imaging), else the first paired device; null when
     * Bluetooth is off or nothing is paired.
     */
    @SuppressLint("MissingPermission")
    public BluetoothDevice getConnectedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBondedDevices() == null) return null;
        BluetoothDevice first = null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == 0x0600) return device;
            if (first == null) first = device;
        }
        return first;
    }

    @SuppressLint("MissingPermission")
    public void connect(OnConnected onConnected, OnFailed onFailed) {
        BluetoothDevice printer = getConnectedPrinter();
        if (printer == null) {
            onFailed.onFailed("No bluetooth printer paired");
            return;
        }
        try {
            socket = printer.createRfcommSocketToServiceRecord(SPP);
            socket.connect();
            out = socket.getOutputStream();
            write(0x1B, 0x40);
            onConnected.onConnected(this);
        } catch (IOException e) {
            close();
            onFailed.onFailed(e.getMessage());
        }
    }

    private void write(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) b[i] = (byte) bytes[i];
        write(b);
    }

    private void write(byte[] bytes) {
        try {
            if (out != null) out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addNewLine() {
        addNewLine(1);
    }

    public void addNewLine(int count) {
        for (int i = 0; i < count; i++) write(0x0A);
    }

    public void setNormalText() {
        write(0x1B, 0x21, 0x00);
    }

    /**
     * Text in a width and height multiple (0 = normal), bold, underlined, aligned 0 left,
     * 1 centre, 2 right, followed by a line feed.
     */
    public void printTextEpos(String text, int widthMul, int heightMul, boolean bold, boolean underline, int align) {
        if (text == null) return;
        write(0x1B, 0x61, align);
        write(0x1D, 0x21, (widthMul << 4) | heightMul);
        write(0x1B, 0x45, bold ? 1 : 0);
        write(0x1B, 0x2D, underline ? 1 : 0);
        write(text.getBytes(StandardCharsets.UTF_8));
        write(0x0A);
        write(0x1D, 0x21, 0x00);
        write(0x1B, 0x45, 0x00);
        write(0x1B, 0x2D, 0x00);
    }

    /**
     * A raster image (GS v 0) scaled to the given width in dots, dark pixels printed.
     */
    public void printImage(Bitmap bitmap, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D; data[1] = 0x76; data[2] = 0x30; data[3] = 0;
        data[4] = (byte) bytesPerRow; data[5] = (byte) (bytesPerRow >> 8);
        data[6] = (byte) height; data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = scaled.getPixel(x, y);
                boolean dark = Color.alpha(p) > 127 && (Color.red(p) + Color.green(p) + Color.blue(p)) / 3 < 128;
                if (dark) data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        write(0x1B, 0x61, 1);
        write(data);
    }

    public void setCutPaper() {
        write(0x1D, 0x56, 0x41, 0x10);
    }

    public void openCashDrawer() {
        write(0x1B, 0x70, 0x00, 0x19, 0xFA);
    }

    public void close() {
        try {
            if (out != null) out.flush();
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        out = null;
    }
}
