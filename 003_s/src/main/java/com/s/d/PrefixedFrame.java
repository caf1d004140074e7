/*
 * Builds a byte frame from three parts: bytes obtained from the cc object through a reflected
 * no-argument Billing method, a length header, and the body. The two constructors either accept a
 * ready header whose length is checked against the body, or derive the header from the body
 * length. encode then joins the parts in that fixed order, and openStream reads back only the
 * body. Reflected methods are resolved once through ReflectionCache and stored there under fixed
 * integer keys, and any failure from lookup or invocation is rethrown unchecked.
 */
package com.s.d;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class PrefixedFrame {

    public byte[] header;
    public byte[] body;

    /**
     * Object whose Billing method supplies the leading bytes in encode; nothing else in this class
     * reads it.
     */
    public Object cc;

    /**
     * Each call returns a fresh stream positioned at zero over the body alone, so neither the
     * header nor the cc bytes appear in it.
     */
    public ByteArrayInputStream openStream() {
        return new ByteArrayInputStream(body);
    }


    /**
     * Always equal to body.length: the first constructor checks it and the second takes it from
     * the array.
     */
    public int bodyLength;

    public byte[] encode() {
        byte[] ccBytes;
        try {
            // The class is resolved and its method fetched only when the cache has no entry for
            // this key; later calls reuse the stored Method.
            Object method = com.s.c.ReflectionCache.methods.get(541199772);
            if (method == null) {
                float distance = PointF.length(0.0F, 0.0F);
                method = ((Class) com.s.c.ReflectionCache.resolveClass((distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 19,
                        (char) (TextUtils.getOffsetAfter("", 0) + 63206), 596 - (KeyEvent.getMaxKeyCode() >> 16)))
                        .getMethod("Billing");
                com.s.c.ReflectionCache.methods.put(541199772, method);
            }
            // Invoked on cc as the target instance; reflection wraps an exception thrown by the
            // target, and the catch below unwraps it through getCause.
            ccBytes = (byte[]) ((Method) method).invoke(cc);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
        // Capacity is the exact total, e.g. 4 cc bytes, a 1-byte header and 10 body bytes give a
        // 15-byte result in that order.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(ccBytes.length + header.length + body.length);
        outputStream.write(ccBytes, 0, ccBytes.length);
        outputStream.write(header, 0, header.length);
        outputStream.write(body, 0, body.length);
        return outputStream.toByteArray();
    }

    public PrefixedFrame(Object cc, int length, byte[] header, byte[] body) {
        // The caller's header is stored unchanged; only length is compared with the body, and a
        // mismatch throws before any field is set.
        if (length != body.length) {
            throw new IllegalArgumentException("length != bytes.length");
        }
        this.cc = cc;
        this.header = header;
        this.body = body;
        this.bodyLength = length;
    }

    // Header holds the body length: a single byte up to 127, otherwise 0x80 | number of
    // length bytes, followed by those bytes.
    public PrefixedFrame(Object cc, byte[] body) {
        this.cc = cc;
        this.body = body;
        int length = body.length;
        this.bodyLength = length;
        byte[] header;
        // Short form, e.g. a 100-byte body gives the single header byte 0x64.
        if (length <= 127) {
            header = new byte[1];
            header[0] = (byte) length;
        } else if (length <= 255) {
            header = new byte[2];
            header[0] = -127;
            byte[] b;
            try {
                // All four long-form branches share this cache key, so whichever branch runs first
                // stores the method and the others reuse it.
                Object method = com.s.c.ReflectionCache.methods.get(856881798);
                if (method == null) {
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    method = ((Class) com.s.c.ReflectionCache.resolveClass(17
                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                            (char) (Color.rgb(0, 0, 0) + 16818721), (KeyEvent.getMaxKeyCode() >> 16) + 777))
                            .getMethod("Billing", int.class);
                    com.s.c.ReflectionCache.methods.put(856881798, method);
                }
                // Invoked with a null target, which reflection accepts only for a static method.
                b = (byte[]) ((Method) method).invoke(null, length);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            // Copying starts at index 1 so the marker byte stays first; b must fit in the header
            // bytes that remain after it.
            System.arraycopy(b, 0, header, 1, b.length);
        } else if (length <= 65535) {
            header = new byte[3];
            // 0x82 marks two length bytes, used for lengths 256 to 65535.
            header[0] = -126;
            byte[] b;
            try {
                Object method = com.s.c.ReflectionCache.methods.get(856881798);
                if (method == null) {
                    method = ((Class) com.s.c.ReflectionCache.resolveClass(16 - View.resolveSize(0, 0),
                            (char) (View.combineMeasuredStates(0, 0) + 41505), 777 - Color.alpha(0)))
                            .getMethod("Billing", int.class);
                    com.s.c.ReflectionCache.methods.put(856881798, method);
                }
                b = (byte[]) ((Method) method).invoke(null, length);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            System.arraycopy(b, 0, header, 1, b.length);
        } else if (length <= 16777215) {
            header = new byte[4];
            // 0x83 marks three length bytes, for lengths up to 16777215.
            header[0] = -125;
            byte[] b;
            try {
                Object method = com.s.c.ReflectionCache.methods.get(856881798);
                if (method == null) {
                    method = ((Class) com.s.c.ReflectionCache.resolveClass(KeyEvent.getDeadChar(0, 0) + 16,
                            (char) (41505 - View.MeasureSpec.getSize(0)),
                            777 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("Billing", int.class);
                    com.s.c.ReflectionCache.methods.put(856881798, method);
                }
                b = (byte[]) ((Method) method).invoke(null, length);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            System.arraycopy(b, 0, header, 1, b.length);
        } else {
            // Anything above 16777215 takes four length bytes, which covers every non-negative
            // int.
            header = new byte[5];
            header[0] = -124;
            byte[] b;
            try {
                Object method = com.s.c.ReflectionCache.methods.get(856881798);
                if (method == null) {
                    float complexToFloat = TypedValue.complexToFloat(0);
                    method = ((Class) com.s.c.ReflectionCache.resolveClass((complexToFloat > 0.0F ? 1
                            : complexToFloat == 0.0F ? 0 : -1) + 16,
                            (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 41505),
                            (ViewConfiguration.getTapTimeout() >> 16) + 777)).getMethod("Billing", int.class);
                    com.s.c.ReflectionCache.methods.put(856881798, method);
                }
                b = (byte[]) ((Method) method).invoke(null, length);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
            System.arraycopy(b, 0, header, 1, b.length);
        }
        this.header = header;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions escape without a throws
        // clause; the return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
