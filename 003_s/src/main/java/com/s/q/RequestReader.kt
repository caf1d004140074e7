/*
 * Builds a RequestInfo from an RpcRequest by reading its fields through reflection, with the class
 * name and every field name produced at run time by two private decoders instead of written as
 * literals. readRequest decodes one class name, then reads seven fields from the given object in
 * turn. When the device or version field is null, it substitutes a new instance built through a
 * default-arguments constructor. decryptString rebuilds a string one char at a time through a
 * cached reflective helper, then may rotate and reverse it. decryptBytes maps bytes, chars or
 * indices through a transformed copy of charTable. Both decoders read the singleton's shared
 * fields and keep their loop counters in per-call state objects.
 */
package com.s.q

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.core.reflect.DynamicClasses
import com.core.state.ByteDecodeState
import com.core.state.ShiftState
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.proto.net.rpc.base.RpcRequest
import java.lang.reflect.Method
import kotlin.jvm.internal.DefaultConstructorMarker
import okio.ByteString

/**
 * A Kotlin object, so its private fields below are shared by every call in the process.
 */
object RequestReader {

    /**
     * Checked first in decryptBytes' when, so while it is true the key-byte branch runs whatever
     * useChars holds.
     */
    private var useBytes: Boolean = true
    /**
     * Consulted only when useBytes is false; the base-chars branch then needs a non-null base, or
     * the !! throws NullPointerException.
     */
    private var useChars: Boolean = true
    /**
     * Never used directly: decryptBytes passes it through a resolved helper once per call and
     * subtracts the result from every decoded char.
     */
    private var offset: Int = -412892354
    /**
     * When non-null, decryptBytes builds a transformed copy on each call and leaves this array
     * unchanged; when null, the branches' table!! throws.
     */
    private var charTable: CharArray? = CharArray(0)
    /**
     * Passed as the second argument, with each char's code, to the per-char helper in
     * decryptString.
     */
    private var seed: Int = -1591562036

    /**
     * connect is passed through unchanged, and range is the object whose fields are read; a null
     * range makes each instance-field get or getLong throw NullPointerException.
     */
    @JvmStatic
    fun readRequest(connect: String?, range: RpcRequest?): RequestInfo {
        // Each decoder argument mixes a constant with the run-time result of a platform call, so
        // the decoded text depends on what those calls return.
        val name = decryptString(
            shift = ((ViewConfiguration.getTapTimeout() shr 16) + 6),
            base = "",
            reverse = false,
            addend = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 261),
            length = 40 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        )
        // clazz serves only the first read; later reads call Class.forName(name) again, which
        // returns the same Class for the same loader.
        val clazz = Class.forName(name)
        // getLong throws IllegalArgumentException unless the field is a long or a primitive that
        // widens to long.
        val time = clazz.getField(
            decryptString(
                shift = View.MeasureSpec.getSize(0) + 1,
                base = "",
                reverse = false,
                addend = 266 - (SystemClock.currentThreadTimeMillis()).compareTo(-1L),
                length = 2 - Color.argb(0, 0, 0, 0)
            )
        ).getLong(range)

        // The String? cast lets a null field value through but throws ClassCastException if the
        // field holds another type.
        val request = Class.forName(name)
            .getField(
                decryptString(
                    shift = 9 + (SystemClock.elapsedRealtime().compareTo(0L)),
                    base = "",
                    reverse = true,
                    addend = 271 + TextUtils.getOffsetBefore("", 0),
                    length = 13 + (Process.myTid() shr 22)
                )
            )
            .get(range) as String?

        val connectionCache = Class.forName(name)
            .getField(
                decryptString(
                    shift = 4 + (KeyEvent.getModifierMetaStateMask().toByte().toInt()),
                    base = "",
                    reverse = false,
                    addend = 267 - View.getDefaultSize(0, 0),
                    length = 16 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                )
            )
            .get(range) as String?

        // A missing device info is replaced by an instance built through its default-arguments constructor.
        var device = Class.forName(name).getField(
                decryptString(
                    shift = 5 + ViewConfiguration.getScrollFriction().compareTo(0f),
                    base = "",
                    reverse = false,
                    addend = 267 - View.MeasureSpec.getMode(0),
                    length = PointF.length(0f, 0f).compareTo(0f) + 11
                )
        ).get(range) as DeviceInfo?
            ?: try {
                // The lookup picks the synthetic constructor Kotlin generates for default
                // arguments: after the 16 real parameters comes an Int bitmask, where bit i set
                // means parameter i takes its default, and then a DefaultConstructorMarker passed
                // as null. 65535 sets all 16 low bits, so every parameter is defaulted and the 16
                // nulls are ignored.
                Class.forName(
                    decryptBytes(
                        shift = 126 + (ViewConfiguration.getZoomControlsTimeout().compareTo(0L)),
                        key = "",
                        base = null,
                        indices = null
                    )
                )
                    .getDeclaredConstructor(
                        Class.forName(
                            decryptString(
                                shift = 48 + SystemClock.uptimeMillis().compareTo(0L),
                                base = "",
                                reverse = false,
                                addend = 259 - TextUtils.lastIndexOf("", '0', 0),
                                length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 52
                            )
                        ),
                        String::class.java,
                        Class.forName(
                            decryptString(
                                shift = 32 - MotionEvent.axisFromString(""),
                                base = "",
                                reverse = false,
                                addend = 262 - View.resolveSizeAndState(0, 0, 0),
                                length = 43 - (Process.myPid() shr 22)
                            )
                        ),
                        Class.forName(
                            decryptString(
                                shift = 37 - Process.getElapsedCpuTime().compareTo(0L),
                                base = "",
                                reverse = true,
                                addend = 262 - ExpandableListView.getPackedPositionGroup(0L),
                                length = (KeyEvent.getMaxKeyCode() shr 16) + 46
                            )
                        ),
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Class.forName(
                            decryptBytes(
                                shift = 128 + TextUtils.indexOf("", '0', 0, 0),
                                key = "",
                                base = null,
                                indices = null
                            )
                        ),
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Class.forName(
                            decryptString(
                                shift = 20 + ExpandableListView.getPackedPositionType(0L),
                                base = "",
                                reverse = true,
                                addend = 262 + TextUtils.indexOf("", "", 0),
                                length = 39 + TextUtils.lastIndexOf("", '0', 0)
                            )
                        ),
                        ByteString::class.java,
                        Int::class.java,
                        DefaultConstructorMarker::class.java
                    )
                    .newInstance(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        65535,
                        null
                    ) as DeviceInfo
            } catch (e: Throwable) {
                // Constructor.newInstance wraps exceptions thrown inside the constructor in
                // InvocationTargetException; rethrowing the cause surfaces the original, and an
                // exception with no cause is rethrown as is.
                throw e.cause ?: e
            }
        // Same null fallback as the device field, but for a VersionInfoPb-typed field.
        val client = Class.forName(name)
            .getField(
                decryptBytes(
                    shift = 126 - KeyEvent.getModifierMetaStateMask().toByte(),
                    key = "",
                    base = null,
                    indices = null
                )
            )
            .get(range) as VersionInfoPb? ?: try {
            // This default-arguments constructor has four real parameters, so mask 15 (binary
            // 1111) defaults all of them and the 0 passed for the Int parameter is ignored.
            Class.forName(
                decryptBytes(
                    shift = 127 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    key = "",
                    base = null,
                    indices = null
                )
            )
                .getDeclaredConstructor(
                    Class.forName(
                        decryptString(
                            shift = 32 - ExpandableListView.getPackedPositionChild(0L),
                            base = "",
                            reverse = false,
                            addend = 260 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            length = 53 - ImageFormat.getBitsPerPixel(0)
                        )
                    ),
                    String::class.java,
                    Int::class.java,
                    ByteString::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java
                )
                .newInstance(
                    null,
                    null,
                    0,
                    null,
                    15,
                    null
                ) as VersionInfoPb
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Read like the two string fields above; a null value is kept and passed on, not replaced.
        val timezone = Class.forName(name)
            .getField(
                decryptString(
                    shift = 6 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    base = "",
                    reverse = false,
                    addend = 267 - Color.red(0),
                    length = 15 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                )
            )
            .get(range) as String?

        val timestamp = Class.forName(name)
            .getField(
                decryptString(
                    shift = 1 - KeyEvent.normalizeMetaState(0),
                    base = "",
                    reverse = false,
                    addend = 268 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    length = 9 + TextUtils.getTrimmedLength("")
                )
            )
            .getLong(range)

        // The argument order must match RequestInfo's constructor, and connect goes last exactly
        // as received.
        return RequestInfo(time, request, connectionCache, device, client, timezone, timestamp, connect)
    }

    /**
     * The string comes out in three stages: each char plus addend is passed with seed through a
     * helper, then the buffer is rotated left by shift, then it is reversed when reverse is set.
     * For example, length 5 with shift 2 turns abcde into cdeab.
     */
    private fun decryptString(
        shift: Int,
        base: String,
        reverse: Boolean,
        addend: Int,
        length: Int
    ): String {
        val charArray = base.toCharArray()
        val state = ShiftState()
        // Sized by length, not by base's length, so length decides how many chars are produced.
        val buffer = CharArray(length)
        state.index = 0
        // The loop ends only when state.index reaches length, and the index is moved by the helper
        // called below, so termination depends on that helper.
        while (true) {
            if (state.index >= length) break
            state.current = charArray[state.index]
            // This first value is not the result: it is overwritten two lines down, but it is the
            // input the helper reads.
            buffer[state.index] = state.current.code.plus(addend).toChar()
            val position = state.index
            buffer[position] = try {
                // The cache is keyed by an int: the first call resolves the class and method and
                // stores them, and later calls reuse the stored Method without resolving again.
                var method = DynamicClasses.methodCache[-1281567436]
                if (method == null) {
                    method = (DynamicClasses.resolveClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 30,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        23161 - TextUtils.indexOf("", '0')
                    ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                    DynamicClasses.methodCache.put(-1281567436, method)
                }
                (method as Method).invoke(null, buffer[position].code, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The index is advanced by the resolved helper, not here.
            try {
                var method = DynamicClasses.methodCache[-784843548]
                if (method == null) {
                    method = (DynamicClasses.resolveClass(
                        View.MeasureSpec.getSize(0) + 21,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar(),
                        (Process.myTid() shr 22) + 13951
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DynamicClasses.methodCache.put(-784843548, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // A shift of zero or less skips rotation; shift must not exceed length, or the arraycopy
        // calls throw IndexOutOfBoundsException.
        if (shift > 0) {
            state.rotation = shift
            // A separate copy is needed because source and destination overlap, and copying within
            // buffer would overwrite chars before they are moved.
            val buffer2 = CharArray(length)
            System.arraycopy(
                buffer,
                0,
                buffer2,
                0,
                length
            )
            // With length 5 and shift 2, buffer2[0..2) holds ab and lands at buffer[3..5).
            System.arraycopy(
                buffer2,
                0,
                buffer,
                length - state.rotation,
                state.rotation
            )
            // Then buffer2[2..5) holds cde and fills buffer[0..3), giving cdeab.
            System.arraycopy(buffer2, state.rotation, buffer, 0, length - state.rotation)
        }
        // Reversal reads the already rotated buffer, so rotating then reversing differs from the
        // opposite order.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = buffer[length - state.index - 1]
                try {
                    // Uses the same cache key as the helper in the first loop, so whichever loop
                    // resolves it first fills the slot for both.
                    var method = DynamicClasses.methodCache[-784843548]
                    if (method == null) {
                        method = (DynamicClasses.resolveClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 21,
                            Color.red(0).toChar(),
                            TextUtils.indexOf("", "", 0) + 13951
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        DynamicClasses.methodCache.put(-784843548, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(reversed)
        }
        return String(buffer)
    }
    /**
     * Picks one of three sources by the flags, and each branch reads its input from the end, so
     * output position i comes from input position length-1-i. In the key-byte branch with bytes
     * [3, 7] and shift 10, buffer[0] is table[17] minus currentOffset and buffer[1] is table[13]
     * minus currentOffset.
     */
    private fun decryptBytes(
        shift: Int,
        key: String,
        base: String?,
        indices: IntArray?
    ): String {
        val keyBytes = (key as java.lang.String).getBytes("")
        val baseChars = base?.toCharArray()
        val state = ByteDecodeState()
        // Each entry of the copy is charTable's char passed through a one-argument helper, so the
        // lookup table is rebuilt on every call.
        val table = if (charTable != null) {
            val tableCopy = CharArray(charTable!!.size)
            for (i in tableCopy.indices) {
                tableCopy[i] = try {
                    var method = DynamicClasses.methodCache[-254611799]
                    if (method == null) {
                        method = (DynamicClasses.resolveClass(
                            29 - TypedValue.complexToFloat(0).compareTo(0f),
                            (33415 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                            26792 - TextUtils.indexOf("", '0', 0)
                        ) as Class<*>).getMethod("", Int::class.java)
                        DynamicClasses.methodCache.put(-254611799, method)
                    }
                    (method as Method).invoke(null, charTable!![i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            tableCopy
        } else charTable
        // Computed once per call and subtracted from every output char in whichever branch runs.
        val currentOffset = try {
            var method = DynamicClasses.methodCache[-56026278]
            if (method == null) {
                method = (DynamicClasses.resolveClass(
                    SystemClock.currentThreadTimeMillis().compareTo(-1L) + 19,
                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                    2887 - KeyEvent.keyCodeFromString("")
                ) as Class<*>).getMethod("", Int::class.java)
                DynamicClasses.methodCache.put(-56026278, method)
            }
            (method as Method).invoke(null, offset) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        when {
            useBytes -> {
                // The output length equals the number of key bytes, and an empty key gives an
                // empty string.
                state.length = keyBytes.size
                val buffer = CharArray(state.length)
                state.index = 0
                // As in decryptString, the loop relies on the resolved helper to advance
                // state.index.
                while (state.index < state.length) {
                    // Kotlin bytes are signed, so a negative byte lowers the table index below
                    // shift.
                    buffer[state.index] = (table!![shift + keyBytes[state.length - 1 - state.index]].code - currentOffset).toChar()
                    try {
                        var method = DynamicClasses.methodCache[-774798832]
                        if (method == null) {
                            method = (DynamicClasses.resolveClass(
                                36 - Color.green(0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                24873 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            DynamicClasses.methodCache.put(-774798832, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(buffer)
            }
            useChars -> {
                // The output length equals base's length.
                state.length = baseChars!!.size
                val buffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Here the index is the char code minus shift, which is the opposite direction
                    // from the key-byte branch.
                    buffer[state.index] = (table!![baseChars[state.length - 1 - state.index].code - shift].code - currentOffset).toChar()
                    try {
                        var method = DynamicClasses.methodCache[-774798832]
                        if (method == null) {
                            method = (DynamicClasses.resolveClass(
                                36 - Color.argb(0, 0, 0, 0),
                                Gravity.getAbsoluteGravity(0, 0).toChar(),
                                24872 - TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            DynamicClasses.methodCache.put(-774798832, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(buffer)
            }
            else -> {
                // Reached only when both flags are false, and it then needs non-null indices.
                state.length = indices!!.size
                val buffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    buffer[state.index] = (table!![indices[state.length - 1 - state.index] - shift].code - currentOffset).toChar()
                    // Unlike the other two branches, this loop advances its own index without a
                    // helper call.
                    state.index++
                }
                return String(buffer)
            }
        }
    }
}
