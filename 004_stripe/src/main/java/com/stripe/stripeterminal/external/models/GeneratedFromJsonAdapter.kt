/*
 * Converts GeneratedFrom to and from a JSON object with three keys, each of which may be absent or
 * null. fromJson records in a bit mask which keys appeared in the JSON. When all three were seen,
 * it calls the constructor directly. Otherwise it reflectively invokes the Kotlin
 * default-arguments constructor, so the class's declared defaults fill the gaps. That constructor
 * is looked up once and cached in constructorRef, and toJson writes all three keys.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeneratedFromJsonAdapter(moshi: Moshi) : JsonAdapter<GeneratedFrom>() {
    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads racing
     * on the first lookup may both resolve it, and either result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<GeneratedFrom>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("charge", "paymentMethodDetails",
            "setupAttempt")

    /**
     * Shared by charge and setupAttempt, and both of them accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "charge")

    private val nullablePaymentMethodDetailsAdapter:
            JsonAdapter<PaymentMethodDetails?> =
            moshi.adapter(PaymentMethodDetails::class.java, emptySet(), "paymentMethodDetails")

    override fun toString(): String = "GeneratedJsonAdapter(GeneratedFrom)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): GeneratedFrom {
        var charge: String? = null
        var paymentMethodDetails: PaymentMethodDetails? = null
        var setupAttempt: String? = null
        // Each property read clears its bit; the remaining bits mark properties left to their defaults.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    charge = nullableStringAdapter.fromJson(reader)
                    // Bit 0 belongs to charge. An explicit JSON null still clears the bit, so the
                    // null replaces the default instead of falling back to it.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    paymentMethodDetails = nullablePaymentMethodDetailsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    setupAttempt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so every key was present. For example,
        // JSON holding only "charge" leaves the mask at 0xfffffffe, and the reflective path runs
        // with bits 1 and 2 still set.
        if (mask == 0xfffffff8.toInt()) {
            return GeneratedFrom(
                    charge = charge,
                    paymentMethodDetails = paymentMethodDetails,
                    setupAttempt = setupAttempt
            )
        } else {
            // This signature matches the synthetic constructor: the three properties, the int mask
            // marking which parameters take defaults, and a trailing marker argument that is
            // passed as null.
            val localConstructor: Constructor<GeneratedFrom> = this.constructorRef
                    ?: GeneratedFrom::class.java.getDeclaredConstructor(String::class.java,
                            PaymentMethodDetails::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(charge, paymentMethodDetails, setupAttempt,
                    mask, null)
        }
    }

    /**
     * Rejects a null object, but null property values are passed to the delegates as they are.
     */
    override fun toJson(writer: JsonWriter, value_: GeneratedFrom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("charge")
        nullableStringAdapter.toJson(writer, value_.charge)
        writer.name("paymentMethodDetails")
        nullablePaymentMethodDetailsAdapter.toJson(writer, value_.paymentMethodDetails)
        writer.name("setupAttempt")
        nullableStringAdapter.toJson(writer, value_.setupAttempt)
        writer.endObject()
    }
}
