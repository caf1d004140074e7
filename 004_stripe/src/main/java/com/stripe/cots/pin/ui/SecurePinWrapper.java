/*
 * Wraps a native PIN-entry routine behind two public entry points. requestPin and
 * requestPin$default pack their arguments into an Object array and hand it to route, which picks
 * applyDefaults or invokeGetPin from its selector integers. applyDefaults swaps the arguments
 * flagged in a bit mask for default values, several of them got through reflective calls, then
 * re-enters route so that invokeGetPin runs next. invokeGetPin reads integers and floats from the
 * mode and style objects through reflectively resolved methods, caches each Method in
 * ReflectionCache.methodCache, and passes the values to the native getPin. The static counters are
 * rewritten on every path, and their parity picks some branches.
 */
package com.stripe.cots.pin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.security.core.ReflectionCache;
import com.stripe.cots.pin.LoggableFromNative;
import com.stripe.cots.pin.SecurePinException;
import com.stripe.cots.pin.ZKeyBoxException;
import com.whitecryption.securepin.SecurePinAssets;

import java.lang.reflect.Method;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class SecurePinWrapper extends LoggableFromNative {
    // Counters that only drive the branch arithmetic below.
    private static int branchCounter;
    /**
     * The seed starts at 1, and applyDefaults and invokeGetPin read it on entry to derive the
     * parity they branch on.
     */
    private static int branchSeed = 1;
    /**
     * The context kept from construction is passed to the reflective calls that supply the mode
     * and contextValue defaults.
     */
    private final Context context;

    // The selector arithmetic picks either the defaults step or the native PIN call.
    public static Object route(Object[] args, int selectorLow, int selectorHigh, int selectorMix) {
        int invertedLow = ~selectorLow;
        // For every selectorMix, the whole expression equals selectorLow + selectorHigh in
        // wrapping int arithmetic; checking each bit pattern of the three inputs shows the
        // weighted terms add up to the bits of the first two. requestPin passes 2147165153 and
        // -2147165153, which sum to 0, so invokeGetPin runs; requestPin$default passes -902484492
        // and 902484493, which sum to 1, so applyDefaults runs.
        return selectorLow * -432 + selectorHigh * 434 + ~(~selectorMix | invertedLow | selectorHigh) * 433
                + (~(~selectorHigh | selectorMix) | invertedLow) * -433
                + (~(selectorLow | selectorHigh) | ~(selectorMix | invertedLow)) * 433
                != 1 ? invokeGetPin(args) : applyDefaults(args);
    }

    public SecurePinWrapper(Context context) {
        this.context = context;
        // The secure PIN assets are enabled with the application context, not the context passed
        // in, before any PIN request can be made.
        SecurePinAssets.enable(context.getApplicationContext());
    }

    // Fills in the arguments whose bits are set in the defaults mask, then forwards to the native call.
    private static Object applyDefaults(Object[] args) {
        try {
            // The slots must follow requestPin$default's thirteen-element layout, with the mask at
            // index 11; a value of the wrong type fails its cast, and the outer catch rethrows
            // that failure unchecked.
            SecurePinWrapper wrapper = (SecurePinWrapper) args[0];
            String primaryText = (String) args[1];
            String secondaryText = (String) args[2];
            Boolean flag = (Boolean) args[3];
            // Unboxing here makes a null flag throw NullPointerException before any default is
            // applied.
            flag.booleanValue();
            byte[] data = (byte[]) args[4];
            Object mode = args[5];
            String titleText = (String) args[6];
            String subtitleText = (String) args[7];
            int timeoutMillis = ((Number) args[8]).intValue();
            int contextValue = ((Number) args[9]).intValue();
            Object style = args[10];
            int defaultsMask = ((Number) args[11]).intValue();
            Object marker = (Object) args[12];
            int zero = 2 % 2;
            int entrySeed = branchSeed;
            int entryCommon = entrySeed & 0x13;
            int entryShifted = (entrySeed ^ 0x13 | entryCommon) << 1;
            int entryNegated = -(~entryCommon & (entrySeed | 0x13));
            // Since (p & q) + (p | q) equals p + q, and the shifted and negated terms add up to
            // branchSeed + 0x13, entryNext is branchSeed + 19; with the initial seed of 1 it is
            // 20, which is even, so the next test reads only bit 0x10.
            int entryNext = (entryShifted & entryNegated) + (entryShifted | entryNegated);
            branchCounter = entryNext % 128;
            Throwable failure;
            failed: {
                // The mode default is loaded when the chosen bits are set: bit 0x10 for an even
                // entryNext, or any of the bits in 0x4e for an odd one.
                if (entryNext % 2 != 0 ? (defaultsMask & 0x4e) != 0 : (defaultsMask & 0x10) != 0) {
                    Context context = wrapper.context;
                    try {
                        Object[] callArgs = {context};
                        // Each reflective lookup is cached under a fixed integer key, so the class
                        // is resolved only when the cache has no entry yet, and later calls reuse
                        // the stored Method.
                        Object method = ReflectionCache.methodCache.get(612859497);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getPressedStateDuration() >> 16) + 31,
                                    (char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 16774))
                                    .getMethod("Dashboard", Context.class);
                            ReflectionCache.methodCache.put(612859497, method);
                        }
                        // The static method receives the context, and its result replaces mode,
                        // which the style default further down reads.
                        mode = ((Method) method).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        // Any failure, including an exception thrown by the invoked method, leaves
                        // the labelled block and is rethrown after the unwrapping that follows it.
                        failure = caught;
                        break failed;
                    }
                    int after = -2 - ~(branchSeed + 76);
                    branchCounter = after % 128;
                    if (after % 2 != 0) {
                        int unused = 2 / 5;
                    }
                }
                // Bit 0x20 sets titleText to an empty string.
                if ((defaultsMask & 0x20) != 0) {
                    int state = branchSeed;
                    int next = ((state ^ 0x4f | state & 0x4f) << 1) - (0x4f & ~state | state & ~0x4f);
                    int counter = next % 128;
                    branchCounter = counter;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    int common = counter & 0x53;
                    int shifted = (counter ^ 0x53 | common) << 1;
                    int negated = -((counter | 0x53) & ~common);
                    int result = ((shifted | negated) << 1) - (negated ^ shifted);
                    branchSeed = result % 128;
                    if (result % 2 == 0) {
                        int unused = 3 / 2;
                    }
                    titleText = "";
                }
                // Bit 0x40 sets subtitleText to an empty string.
                if ((defaultsMask & 0x40) != 0) {
                    int state = branchSeed;
                    int next = (state & ~0x79 | ~state & 0x79) - ~((state & 0x79) << 1) - 1;
                    branchCounter = next % 128;
                    int parity = next % 2;
                    int shifted = (state | 0x31) << 1;
                    int negated = -(~state & 0x31 | state & ~0x31);
                    int result = ((shifted | negated) << 1) - (negated ^ shifted);
                    branchCounter = result % 128;
                    int resultParity = result % 2;
                    subtitleText = "";
                }
                // Bit 0x80 sets the timeout to one minute.
                if ((defaultsMask & 0x80) != 0) {
                    int state = branchCounter;
                    int next = (state ^ 0x3d) - ~-(-((state & 0x3d) << 1)) - 1;
                    branchSeed = next % 128;
                    int parity = next % 2;
                    Duration.Companion companion = Duration.Companion;
                    // One minute converted to whole milliseconds gives 60000, which fits in an
                    // int.
                    timeoutMillis = (int) Durations.inWholeMilliseconds(DurationKt.toDuration(1, DurationUnit.MINUTES));
                    int after = branchSeed;
                    int merged = after | 3;
                    int shifted = merged << 1;
                    int negated = -(~(after & 3) & merged);
                    int result = (shifted ^ negated) + ((shifted & negated) << 1);
                    branchCounter = result % 128;
                    int resultParity = result % 2;
                }
                // Bit 0x100 replaces contextValue with the Integer returned by a static reflective
                // call on the context.
                if ((defaultsMask & 0x100) != 0) {
                    int state = branchSeed;
                    int next = (state & 0x35) + (state | 0x35);
                    branchCounter = next % 128;
                    int parity = next % 2;
                    Context context = wrapper.context;
                    try {
                        Object[] callArgs = {context};
                        Object method = ReflectionCache.methodCache.get(-507966513);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(31 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    (char) Color.alpha(0), 16773 - (byte) KeyEvent.getModifierMetaStateMask()))
                                    .getMethod("Build", Context.class);
                            ReflectionCache.methodCache.put(-507966513, method);
                        }
                        // The result is unboxed, so a null return throws NullPointerException, and
                        // that is caught as a failure like any other.
                        contextValue = (Integer) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int after = branchSeed;
                    int flipped = after ^ 7;
                    int shifted = (after & 7 | flipped) << 1;
                    int negated = -flipped;
                    int result = (shifted ^ negated) + ((shifted & negated) << 1);
                    branchCounter = result % 128;
                    int resultParity = result % 2;
                }
                // Bit 0x200 builds the style by passing mode to a method on a static field's
                // value; this block comes after the mode default, so when both bits are set it
                // uses the replaced mode.
                if ((defaultsMask & 0x200) != 0) {
                    int state = branchCounter;
                    int next = (state ^ 0x25) + ((state & 0x25) << 1);
                    branchSeed = next % 128;
                    int parity = next % 2;
                    // Passing null to get reads the field as a static field.
                    Object holder = ((Class) ReflectionCache.resolveClass(34 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            16694 - (android.os.Process.myPid() >> 22))).getField("Dashboard").get(null);
                    try {
                        Object[] callArgs = {mode};
                        Object method = ReflectionCache.methodCache.get(345736948);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.resolveClass(46 - ExpandableListView.getPackedPositionGroup(0L),
                                    (char) (64192 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                    (ViewConfiguration.getEdgeSlop() >> 16) + 16728);
                            Class[] parameterTypes = new Class[1];
                            int length = 51 - View.MeasureSpec.makeMeasureSpec(0, 0);
                            char key = (char) (TextUtils.getOffsetBefore("", 0) + 58641);
                            float minVolume = AudioTrack.getMinVolume();
                            parameterTypes[0] = (Class) ReflectionCache.resolveClass(length, key,
                                    (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16805);
                            method = owner.getMethod("As", parameterTypes);
                            ReflectionCache.methodCache.put(345736948, method);
                        }
                        style = ((Method) method).invoke(holder, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break failed;
                    }
                    int after = branchSeed;
                    int result = ((after | 0x6f) << 1) - (after ^ 0x6f);
                    branchCounter = result % 128;
                    int resultParity = result % 2;
                }
                // The mask and marker are left out, so the forwarded array has the eleven-slot
                // layout that invokeGetPin reads.
                Object[] forwarded = new Object[11];
                forwarded[0] = wrapper;
                forwarded[1] = primaryText;
                forwarded[2] = secondaryText;
                Integer boxedTimeout = timeoutMillis;
                Integer boxedContextValue = contextValue;
                forwarded[3] = flag;
                forwarded[4] = data;
                forwarded[5] = mode;
                forwarded[6] = titleText;
                forwarded[7] = subtitleText;
                forwarded[8] = boxedTimeout;
                forwarded[9] = boxedContextValue;
                forwarded[10] = style;
                // This selector pair sums to 0, so route dispatches to invokeGetPin, and its byte
                // array is returned unchanged; the third selector does not affect the choice.
                byte[] pin = (byte[]) route(forwarded, 2147165153, -2147165153, timeoutMillis);
                int exitSeed = branchSeed;
                int exitCommon = exitSeed & 0x71;
                int exitNext = ((exitSeed | 0x71) & ~exitCommon) - ~-(-(exitCommon << 1)) - 1;
                branchCounter = exitNext % 128;
                int exitParity = exitNext % 2;
                return pin;
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is rethrown when there is one, and the target's own exception reaches
            // the caller; otherwise the failure itself, such as a failed method lookup, is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions such as SecurePinException leave this method
            // without being declared or wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Reads the mode and style values through reflection and calls the native PIN entry.
    private static Object invokeGetPin(Object[] args) {
        try {
            // The slots follow the eleven-element layout built by requestPin or applyDefaults;
            // unboxing makes a null flag throw NullPointerException.
            SecurePinWrapper wrapper = (SecurePinWrapper) args[0];
            String primaryText = (String) args[1];
            String secondaryText = (String) args[2];
            boolean flag = (Boolean) args[3];
            byte[] data = (byte[]) args[4];
            Object mode = args[5];
            String titleText = (String) args[6];
            String subtitleText = (String) args[7];
            int timeoutMillis = ((Number) args[8]).intValue();
            int contextValue = ((Number) args[9]).intValue();
            Object style = args[10];
            int zero = 2 % 2;
            int entrySeed = branchSeed;
            int entryFlipped = entrySeed ^ 0x4d;
            int entryShifted = (entrySeed & 0x4d | entryFlipped) << 1;
            int entryNegated = -entryFlipped;
            // By the same identity as in applyDefaults, entryNext is branchSeed + 0x4d, which is
            // 78 from the initial seed of 1.
            int entryNext = (entryShifted & entryNegated) + (entryShifted | entryNegated);
            branchCounter = entryNext % 128;
            int entryParity = entryNext % 2;
            Throwable failure;
            failed: {
                int modeValue;
                int styleValue;
                int styleExtra;
                try {
                    Object modeMethod = ReflectionCache.methodCache.get(1408525885);
                    if (modeMethod == null) {
                        int length = 51 - View.MeasureSpec.getMode(0);
                        char key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 58642);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        modeMethod = ((Class) ReflectionCache.resolveClass(length, key,
                                16805
                                - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)))
                                .getMethod("Billing", null);
                        ReflectionCache.methodCache.put(1408525885, modeMethod);
                    }
                    // mode must be a non-null instance that has the looked-up method, and the
                    // Integer it returns is unboxed; a null at either point throws inside the try
                    // and is rethrown as the failure.
                    modeValue = (Integer) ((Method) modeMethod).invoke(mode, null);
                    Object valueMethod = ReflectionCache.methodCache.get(-890923347);
                    if (valueMethod == null) {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        valueMethod = ((Class) ReflectionCache.resolveClass(34
                                - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) View.combineMeasuredStates(0, 0),
                                ExpandableListView.getPackedPositionChild(0L) + 16695)).getMethod("Dashboard", null);
                        ReflectionCache.methodCache.put(-890923347, valueMethod);
                    }
                    // Two Integer results are read from the same style object, and they go into
                    // the int array in this order.
                    styleValue = (Integer) ((Method) valueMethod).invoke(style, null);
                    Object extraMethod = ReflectionCache.methodCache.get(1413509780);
                    if (extraMethod == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        float secondComplex = TypedValue.complexToFloat(0);
                        extraMethod = ((Class) ReflectionCache.resolveClass(35
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                16694 - (secondComplex > 0.0F ? 1 : secondComplex == 0.0F ? 0 : -1)))
                                .getMethod("Billing", null);
                        ReflectionCache.methodCache.put(1413509780, extraMethod);
                    }
                    styleExtra = (Integer) ((Method) extraMethod).invoke(style, null);
                } catch (Throwable caught) {
                    failure = caught;
                    break failed;
                }
                // The native call takes this two-element array in the order filled here.
                int[] styleValues = {styleValue, styleExtra};
                float styleScale;
                float styleOffset;
                try {
                    Object scaleMethod = ReflectionCache.methodCache.get(-1060778691);
                    if (scaleMethod == null) {
                        int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 34;
                        char key = (char) ExpandableListView.getPackedPositionType(0L);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        scaleMethod = ((Class) ReflectionCache.resolveClass(length, key,
                                16695 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                                .getMethod("As", null);
                        ReflectionCache.methodCache.put(-1060778691, scaleMethod);
                    }
                    // The two Float results are unboxed and passed as a two-element float array,
                    // the first read value first.
                    styleScale = (Float) ((Method) scaleMethod).invoke(style, null);
                    Object offsetMethod = ReflectionCache.methodCache.get(-993728189);
                    if (offsetMethod == null) {
                        offsetMethod = ((Class) ReflectionCache.resolveClass(Color.argb(0, 0, 0, 0) + 34,
                                (char) Drawable.resolveOpacity(0, 0),
                                16694 - (ViewConfiguration.getLongPressTimeout() >> 16))).getMethod("Connect", null);
                        ReflectionCache.methodCache.put(-993728189, offsetMethod);
                    }
                    styleOffset = (Float) ((Method) offsetMethod).invoke(style, null);
                } catch (Throwable caught) {
                    failure = caught;
                    break failed;
                }
                // The arguments are passed in getPin's declared order, which differs from
                // requestPin's: subtitleText comes second and titleText after secondaryText.
                byte[] pin = wrapper.getPin(modeValue, subtitleText, primaryText, secondaryText, titleText, timeoutMillis,
                        flag, data, contextValue, styleValues, new float[]{styleScale, styleOffset});
                int exitSeed = branchCounter;
                int exitNext = (exitSeed & ~9 | ~exitSeed & 9) - ~((exitSeed & 9) << 1) - 1;
                branchSeed = exitNext % 128;
                if (exitNext % 2 == 0) {
                    int unused = 87 / 0;
                }
                return pin;
            }
            // The same unwrapping as in applyDefaults applies: the invoked method's cause is
            // rethrown when present, and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The mask marks the arguments to replace: 0x10 (or 0x4e, depending on parity) for mode, 0x20
     * title, 0x40 subtitle, 0x80 timeout, 0x100 contextValue and 0x200 style. Clear bits keep the
     * caller's values; for example, a mask of 0x60 empties both texts and keeps everything else.
     * The marker is carried in the array but not forwarded.
     */
    public static byte[] requestPin$default(SecurePinWrapper wrapper, String primaryText, String secondaryText,
            boolean flag, byte[] data, Enum mode, String titleText, String subtitleText, int timeoutMillis,
            int contextValue, Object style, int defaultsMask, Object marker) throws SecurePinException,
            ZKeyBoxException {
        return (byte[]) route(new Object[]{wrapper, primaryText, secondaryText, flag, data, mode, titleText,
                subtitleText, timeoutMillis, contextValue, style, defaultsMask, marker}, -902484492, 902484493,
                timeoutMillis);
    }

    public final byte[] requestPin(String primaryText, String secondaryText, boolean flag, byte[] data, Enum mode,
            String titleText, String subtitleText, int timeoutMillis, int contextValue, Object style)
            throws SecurePinException, ZKeyBoxException {
        // The selector pair sums to 0, so no defaults are applied and invokeGetPin receives the
        // arguments as given.
        return (byte[]) route(new Object[]{this, primaryText, secondaryText, flag, data, mode, titleText, subtitleText,
                timeoutMillis, contextValue, style}, 2147165153, -2147165153, timeoutMillis);
    }

    /**
     * The native implementation returns the PIN bytes and may throw the two declared checked
     * exceptions, which pass through unchanged because of the unwrapping in invokeGetPin.
     */
    private final native byte[] getPin(int modeValue, String subtitleText, String primaryText, String secondaryText,
            String titleText, int timeoutMillis, boolean flag, byte[] data, int contextValue, int[] styleValues,
            float[] styleFloats) throws SecurePinException, ZKeyBoxException;

    /**
     * T is inferred as an unchecked type at each call site, so any Throwable is rethrown as is;
     * the RuntimeException return type lets callers write throw sneakyThrow(...), which ends their
     * control flow.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
