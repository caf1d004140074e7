/*
 * Converts Refund objects to and from JSON objects through Moshi. fromJson reads up to seventeen
 * known keys in any order into locals, skips unknown ones and requires only a non-null id. It
 * builds the Refund either by the primary constructor or through a reflectively found constructor
 * that takes an Int mask. Which path runs depends only on whether the "paymentMethodDetails" key
 * appeared. toJson writes all seventeen keys in a fixed order through five shared adapters.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RefundJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Refund>() {
    /**
     * A key's index in this list is its branch number in fromJson. The JSON names "charge" and
     * "paymentIntent" fill chargeId and paymentIntentId, so names differ for those two.
     */
    private val options = JsonReader.Options.of("id", "amount", "charge", "currency",
            "description", "metadata", "paymentIntent", "reason", "created", "status",
            "balanceTransaction", "failureBalanceTransaction", "failureReason", "receiptNumber",
            "sourceTransferReversal", "transferReversal", "paymentMethodDetails")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Uses the boxed Long type, so a JSON null for amount or created is stored as null rather than
     * rejected.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "amount")
    /**
     * This single String? adapter serves all twelve nullable string keys, from "charge" through
     * "transferReversal".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chargeId")
    private val nullableMapOfStringStringAdapter = moshi.adapter<Map<String, String>?>(Types.newParameterizedType(
            Map::class.java, String::class.java, String::class.java), emptySet(), "metadata")
    private val nullablePaymentMethodDetailsAdapter: JsonAdapter<PaymentMethodDetails?> = moshi.adapter(PaymentMethodDetails::class.java,
            emptySet(), "paymentMethodDetails")

    @Volatile
    private var constructorRef: Constructor<Refund>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Refund)"
    }

    /**
     * Only id must be present and non-null. A missing id throws missingProperty and an explicit
     * null id throws unexpectedNull. Every other key may be missing or null and then passes null
     * on.
     */
    override fun fromJson(reader: JsonReader): Refund {
        var id: String? = null
        var amount: Long? = null
        var chargeId: String? = null
        var currency: String? = null
        var description: String? = null
        var metadata: Map<String, String>? = null
        var paymentIntentId: String? = null
        var reason: String? = null
        var created: Long? = null
        var status: String? = null
        var balanceTransaction: String? = null
        var failureBalanceTransaction: String? = null
        var failureReason: String? = null
        var receiptNumber: String? = null
        var sourceTransferReversal: String? = null
        var transferReversal: String? = null
        var paymentMethodDetails: PaymentMethodDetails? = null
        // Stays -1 unless "paymentMethodDetails" is read, and no other branch changes it.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                // Branches 1 to 15 store whatever the adapter returns, null included, and leave
                // mask alone, so they never affect which constructor path runs.
                1 -> amount = nullableLongAdapter.fromJson(reader)

                2 -> chargeId = nullableStringAdapter.fromJson(reader)

                3 -> currency = nullableStringAdapter.fromJson(reader)

                4 -> description = nullableStringAdapter.fromJson(reader)

                5 -> metadata = nullableMapOfStringStringAdapter.fromJson(reader)

                6 -> paymentIntentId = nullableStringAdapter.fromJson(reader)

                7 -> reason = nullableStringAdapter.fromJson(reader)

                8 -> created = nullableLongAdapter.fromJson(reader)

                9 -> status = nullableStringAdapter.fromJson(reader)

                10 -> balanceTransaction = nullableStringAdapter.fromJson(reader)

                11 -> failureBalanceTransaction = nullableStringAdapter.fromJson(reader)

                12 -> failureReason = nullableStringAdapter.fromJson(reader)

                13 -> receiptNumber = nullableStringAdapter.fromJson(reader)

                14 -> sourceTransferReversal = nullableStringAdapter.fromJson(reader)

                15 -> transferReversal = nullableStringAdapter.fromJson(reader)

                16 -> {
                    paymentMethodDetails = nullablePaymentMethodDetailsAdapter.fromJson(reader)
                    // Assigns rather than clearing a bit with and. The result is -1 with bit 16
                    // (0x10000) cleared, the bit for the seventeenth parameter. It marks
                    // paymentMethodDetails as supplied even when its value was null.
                    mask = 0xfffeffff.toInt()
                }
                -1 -> {
                    // Consumes an unknown key and its whole value, nested structures included, so
                    // parsing continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with "id" and "paymentMethodDetails" gives mask 0xfffeffff and takes this
        // direct path. The same object without "paymentMethodDetails" keeps mask -1 and goes to
        // the else branch.
        if (mask == 0xfffeffff.toInt()) {
            return Refund(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    amount = amount,
                    chargeId = chargeId,
                    currency = currency,
                    description = description,
                    metadata = metadata,
                    paymentIntentId = paymentIntentId,
                    reason = reason,
                    created = created,
                    status = status,
                    balanceTransaction = balanceTransaction,
                    failureBalanceTransaction = failureBalanceTransaction,
                    failureReason = failureReason,
                    receiptNumber = receiptNumber,
                    sourceTransferReversal = sourceTransferReversal,
                    transferReversal = transferReversal,
                    paymentMethodDetails = paymentMethodDetails
            )
        } else {
            // The parameter types mirror the seventeen properties in declaration order, then the
            // Int mask and the marker class. amount and created use boxed Long to match their
            // nullable types. The lookup result is stored for later calls.
            val localConstructor = constructorRef ?: Refund::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType, String::class.java, String::class.java, String::class.java, Map::class.java, String::class.java, String::class.java, Long::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, PaymentMethodDetails::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // On this path mask is always -1, so bit 16 is set and tells the constructor to use
            // the declared default for paymentMethodDetails. The marker argument is passed as
            // null.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    amount,
                    chargeId,
                    currency,
                    description,
                    metadata,
                    paymentIntentId,
                    reason,
                    created,
                    status,
                    balanceTransaction,
                    failureBalanceTransaction,
                    failureReason,
                    receiptNumber,
                    sourceTransferReversal,
                    transferReversal,
                    paymentMethodDetails,
                    mask,
                    null
            )
        }
    }

    /**
     * A null value_ throws, with a hint to wrap the adapter in nullSafe(). Otherwise all seventeen
     * keys are written in options order, nulls included, under the JSON names that fromJson
     * expects.
     */
    override fun toJson(writer: JsonWriter, value_: Refund?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("amount")
        nullableLongAdapter.toJson(writer, value_.amount)
        writer.name("charge")
        nullableStringAdapter.toJson(writer, value_.chargeId)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("metadata")
        nullableMapOfStringStringAdapter.toJson(writer, value_.metadata)
        writer.name("paymentIntent")
        nullableStringAdapter.toJson(writer, value_.paymentIntentId)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("created")
        nullableLongAdapter.toJson(writer, value_.created)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("balanceTransaction")
        nullableStringAdapter.toJson(writer, value_.balanceTransaction)
        writer.name("failureBalanceTransaction")
        nullableStringAdapter.toJson(writer, value_.failureBalanceTransaction)
        writer.name("failureReason")
        nullableStringAdapter.toJson(writer, value_.failureReason)
        writer.name("receiptNumber")
        nullableStringAdapter.toJson(writer, value_.receiptNumber)
        writer.name("sourceTransferReversal")
        nullableStringAdapter.toJson(writer, value_.sourceTransferReversal)
        writer.name("transferReversal")
        nullableStringAdapter.toJson(writer, value_.transferReversal)
        writer.name("paymentMethodDetails")
        nullablePaymentMethodDetailsAdapter.toJson(writer, value_.paymentMethodDetails)
        writer.endObject()
    }
}
