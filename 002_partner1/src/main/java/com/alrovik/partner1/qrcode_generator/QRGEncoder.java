/*
 * Builds the text content of a QR code from user input and renders it as an Android Bitmap with
 * ZXing. A constructor stores the pixel size and calls encodeContents, which routes by a type key
 * (plain text, contact, e-mail, location, phone or SMS) to encodeQRCodeContents. That method fills
 * contents, displayContents and title, and the encoded flag records whether contents ended up
 * non-empty. getBitmap then writes contents through MultiFormatWriter, optionally with a margin,
 * and paints each module with the configurable black and white colours. Colour setters therefore
 * only affect bitmaps made after they are called, and input that yields no content makes both
 * getBitmap methods return null.
 */
package com.alrovik.partner1.qrcode_generator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class QRGEncoder {
    private BarcodeFormat format;
    /**
     * contents is the string actually written into the code, such as "tel:" plus a number;
     * displayContents is a readable form of the same data for showing to a user, and title names
     * the content kind.
     */
    private String contents;
    private String displayContents;
    private String title;
    /**
     * True only when encoding produced non-empty contents; both getBitmap methods return null
     * while it is false.
     */
    private boolean encoded;
    /**
     * Requested size in pixels, passed to the writer as both width and height.
     */
    private int dimension;
    /**
     * Colours are ARGB ints: opaque white for empty modules and opaque black for set ones.
     */
    private int WHITE = 0xFFFFFFFF;
    private int BLACK = 0xFF000000;

    /**
     * Encodes inputString as plain text at the given pixel size.
     */
    public QRGEncoder (String inputString, String type, int dimension) {
        this.dimension = dimension;
        this.contents = null;
        this.displayContents = null;
        this.title = null;
        this.format = null;
        this.encoded = false;
        this.encoded = this.encodeContents(inputString, null, "TEXT_TYPE");
    }

    /**
     * Encodes inputString as plain text; dimension stays 0 and is passed unchanged to the writer.
     */
    public QRGEncoder (String inputString, String type) {
        this.dimension = 0;
        this.contents = null;
        this.displayContents = null;
        this.title = null;
        this.format = null;
        this.encoded = false;
        this.encoded = this.encodeContents(inputString, null, "TEXT_TYPE");
    }

    /**
     * General form: type picks the content kind and data supplies its fields for CONTACT_TYPE and
     * LOCATION_TYPE. type must not be null, because the string switch in encodeQRCodeContents
     * throws NullPointerException on null.
     */
    public QRGEncoder(String inputString, Bundle data, String type, int dimension) {
        contents = null;
        displayContents = null;
        title = null;
        format = null;
        encoded = false;
        this.dimension = dimension;
        encoded = encodeContents(inputString, data, type);
    }

    /**
     * Only affects bitmaps produced after the call; setColorBlack works the same way for set
     * modules.
     */
    public void setColorWhite (int c) {
        WHITE = c;
    }

    public void setColorBlack (int c) {
        BLACK = c;
    }

    public int getColorWhite () {
        return WHITE;
    }

    public int getColorBlack () {
        return BLACK;
    }

    public String getTitle () {
        return this.title;
    }

    private boolean encodeContents (String inputString, Bundle data, String type) {
        // Format is fixed to QR_CODE; getBitmap passes this field to the writer.
        this.format = BarcodeFormat.QR_CODE;
        if (format == BarcodeFormat.QR_CODE) {
            this.format = BarcodeFormat.QR_CODE;
            this.encodeQRCodeContents(inputString, data, type);
        } else if (inputString != null && inputString.length() > 0) {
            this.contents = inputString;
            this.displayContents = inputString;
            this.title = "Text";
        }
        // Success means contents is non-empty; an unknown type or input that trims to nothing
        // leaves it null and the result false.
        return this.contents != null && this.contents.length() > 0;
    }

    private void encodeQRCodeContents (String inputString, Bundle data, String type) {
        switch (type) {
            case "CONTACT_TYPE":
                if (data != null) {
                    // inputBuffer collects the vCard text that goes into the code; outputBuffer
                    // collects the same fields as plain lines for displayContents.
                    StringBuilder inputBuffer = new StringBuilder(100);
                    StringBuilder outputBuffer = new StringBuilder(100);
                    inputBuffer.append("BEGIN:VCARD\n");
                    String name = this.trim(data.getString("name"));
                    if (name != null) {
                        inputBuffer.append("N:").append(this.escapeVCard(name)).append(";\n");
                        outputBuffer.append(name);
                    }

                    String address = this.trim(data.getString("postal"));
                    if (address != null) {
                        inputBuffer.append("ADR:").append(this.escapeVCard(address)).append("\n");
                        outputBuffer.append('\n').append(address);
                    }

                    // Phones from all PHONE_KEYS go through a HashSet, so a number given under
                    // several keys appears once, but the order of the TEL lines is not defined.
                    Collection<String> uniquePhones = new HashSet(QRGContents.PHONE_KEYS.length);

                    for(int a = 0; a < QRGContents.PHONE_KEYS.length; ++a) {
                        String phone = this.trim(data.getString(QRGContents.PHONE_KEYS[a]));
                        if (phone != null) {
                            uniquePhones.add(phone);
                        }
                    }

                    Iterator iterator = uniquePhones.iterator();

                    String aPhone;
                    while(iterator.hasNext()) {
                        aPhone = (String)iterator.next();
                        inputBuffer.append("TEL:").append(this.escapeVCard(aPhone)).append("\n");
                        outputBuffer.append('\n').append(PhoneNumberUtils.formatNumber(aPhone));
                    }
                    Collection<String> uniqueEmails = new HashSet(QRGContents.EMAIL_KEYS.length);

                    for(int a = 0; a < QRGContents.EMAIL_KEYS.length; ++a) {
                        String email = this.trim(data.getString(QRGContents.EMAIL_KEYS[a]));
                        if (email != null) {
                            uniqueEmails.add(email);
                        }
                    }
                    iterator = uniqueEmails.iterator();

                    String aEmail;
                    while(iterator.hasNext()) {
                        aEmail = (String)iterator.next();
                        inputBuffer.append("EMAIL:").append(this.escapeVCard(aEmail)).append("\n");
                        outputBuffer.append('\n').append(aEmail);
                    }

                    // aPhone is reused as a scratch variable for company, URL (the "data" key) and
                    // notes; the company value is appended without escapeVCard.
                    aPhone = this.trim(data.getString("company"));
                    if (aPhone != null) {
                        inputBuffer.append("ORG:").append(aPhone).append("\n");
                        outputBuffer.append('\n').append(aPhone);
                    }

                    aPhone = this.trim(data.getString("data"));
                    if (aPhone != null) {
                        inputBuffer.append("URL:").append(this.escapeVCard(aPhone)).append("\n");
                        outputBuffer.append('\n').append(aPhone);
                    }

                    aPhone = this.trim(data.getString("notes"));
                    if (aPhone != null) {
                        inputBuffer.append("NOTE:").append(this.escapeVCard(aPhone)).append("\n");
                        outputBuffer.append('\n').append(aPhone);
                    }
                    // The output buffer is empty only when no field had a value, e.g. a Bundle
                    // with only blank strings; then nothing is encoded even though BEGIN:VCARD was
                    // already written to the input buffer.
                    if (outputBuffer.length() <= 0) {
                        this.contents = null;
                        this.displayContents = null;
                    } else {
                        this.contents = inputBuffer.append("END:VCARD;").toString();
                        this.displayContents = outputBuffer.toString();
                        this.title = "Contact";
                    }
                }
                break;
            case "EMAIL_TYPE":
                String email = this.trim(inputString);
                if (email != null) {
                    this.contents = "mailto:" + email;
                    this.displayContents = email;
                    this.title = "E-Mail";
                }
                break;
            case "LOCATION_TYPE":
                if (data != null) {
                    // Float.MAX_VALUE is the default for a missing key, so both LAT and LONG must
                    // be present. E.g. LAT 12.5 and LONG 3.25 give contents "geo:12.5,3.25".
                    float latitude = data.getFloat("LAT", Float.MAX_VALUE);
                    float longitude = data.getFloat("LONG", Float.MAX_VALUE);
                    if (latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE) {
                        this.contents = "geo:" + latitude + ',' + longitude;
                        this.displayContents = latitude + "," + longitude;
                        this.title = "Location";
                    }
                }
                break;

            case "PHONE_TYPE":
                String phone = this.trim(inputString);
                if (phone != null) {
                    this.contents = "tel:" + phone;
                    // The code holds the raw trimmed number after "tel:", while only the display
                    // text is formatted by PhoneNumberUtils; SMS below follows the same split.
                    this.displayContents = PhoneNumberUtils.formatNumber(phone);
                    this.title = "Phone";
                }
                break;

            case "SMS_TYPE":
                String sms = this.trim(inputString);
                if (sms != null) {
                    this.contents = "sms:" + sms;
                    this.displayContents = PhoneNumberUtils.formatNumber(sms);
                    this.title = "SMS";
                }
                break;

            case "TEXT_TYPE":
                // Text is encoded as given, without trimming; only null or empty input is refused.
                if (inputString != null && inputString.length() > 0) {
                    this.contents = inputString;
                    this.displayContents = inputString;
                    this.title = "Text";
                }
                break;
        }
    }

    /**
     * Returns null when nothing was encoded, or when the writer or bitmap creation throws, e.g.
     * for content too long to fit a QR code.
     */
    public Bitmap getBitmap () {
        if (!this.encoded) {
            return null;
        } else {
            try {
                String contentsToEncode = this.contents;
                Map<EncodeHintType, Object> hints = null;

                // A character set hint is added only for text outside ISO-8859-1; otherwise hints
                // stays null and the writer uses its default.
                String encoding = guessAppropriateEncoding(contentsToEncode);
                if (encoding != null) {
                    hints = new EnumMap(EncodeHintType.class);
                    hints.put(EncodeHintType.CHARACTER_SET, encoding);
                }
                MultiFormatWriter writer = new MultiFormatWriter();
                // width and height are read back from the returned matrix, and the pixel array is
                // sized from them rather than from dimension.
                BitMatrix result = writer.encode(contents, this.format, this.dimension, this.dimension, hints);
                int width = result.getWidth();
                int height = result.getHeight();
                int[] pixels = new int[width * height];

                for (int y = 0; y < height; ++y) {
                    // Pixels are stored row by row: (x, y) lands at y * width + x, e.g. in a
                    // 3-pixel-wide matrix (1, 2) is index 7.
                    int offset = y * width;
                    for (int x = 0; x < width; ++x) {
                        pixels[offset + x] = result.get(x, y) ? getColorBlack() : getColorWhite();
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Same as getBitmap() but always passes an EncodeHintType.MARGIN hint, the quiet-zone width
     * the writer leaves around the code.
     */
    public Bitmap getBitmap (int margin) {
        if (!this.encoded) {
            return null;
        } else {
            try {
                EnumMap<EncodeHintType, Object> hints = new EnumMap(EncodeHintType.class);
                String encoding = this.guessAppropriateEncoding(this.contents);
                if (encoding != null) {
                    hints.put(EncodeHintType.CHARACTER_SET, encoding);
                }
                hints.put(EncodeHintType.MARGIN, margin);
                MultiFormatWriter writer = new MultiFormatWriter();

                BitMatrix result = writer.encode(contents, this.format, this.dimension, this.dimension, hints);

                int width = result.getWidth();
                int height = result.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; ++y) {
                    int offset = y * width;

                    for (int x = 0; x < width; ++x) {
                        pixels[offset + x] = result.get(x, y) ? this.getColorBlack() : this.getColorWhite();
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Any char above 255 cannot be written in ISO-8859-1, so UTF-8 is requested. E.g. "é" (233)
     * returns null, while "€" (8364) returns "UTF-8".
     */
    private String guessAppropriateEncoding (CharSequence contents) {
        for (int i = 0; i < contents.length(); ++i) {
            if (contents.charAt(i) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Maps null and whitespace-only strings to null, so callers can skip empty fields with a
     * single null check.
     */
    private String trim (String s) {
        if (s == null) return null;
        String result = s.trim();
        return result.length() == 0 ? null : result;
    }

    /**
     * Puts a backslash before every ':' and ';' so they are not read as vCard separators, e.g.
     * "A;B" becomes "A\;B"; strings without them, and null, are returned unchanged.
     */
    private String escapeVCard (String input) {
        if (input != null && (input.indexOf(':') >= 0 || input.indexOf(';') >= 0)) {
            int length = input.length();
            StringBuilder result = new StringBuilder(length);

            for (int i = 0; i < length; ++i) {
                char c = input.charAt(i);
                if (c == ':' || c == ';') {
                    result.append('\\');
                }
                result.append(c);
            }
            return result.toString();
        } else {
            return input;
        }
    }
}
