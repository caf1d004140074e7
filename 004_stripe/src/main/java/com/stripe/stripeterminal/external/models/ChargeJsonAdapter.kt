/*
 * Converts `Charge` objects to and from JSON objects with Moshi. Reading walks the object key by
 * key, matches each key against `options` by index, and hands the value to one of six adapters
 * that are fetched once, when the adapter is built. As it reads, it records which properties with
 * defaults appeared, using two bitmasks. If every such property appeared, the primary constructor
 * is called directly; otherwise a defaults constructor, found by reflection and cached in
 * `constructorRef`, receives the masks so that absent properties take their declared defaults.
 * Writing emits all fields in a fixed order under the same keys that reading accepts.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The `Moshi` instance is used only in the field initializers to look up delegate adapters, so
 * each lookup happens once per adapter instance rather than per read or write.
 */
internal class ChargeJsonAdapter(moshi: Moshi) : JsonAdapter<Charge>() {
    /**
     * `selectName` returns the position of a key in this list, so the order here must match the
     * `when` branches in `fromJson`. Positions 1 to 31 also pick the bit in `mask0`, and positions
     * 32 to 35 pick bits 0 to 3 of `mask1`. Inserting a name in the middle therefore shifts every
     * branch and bit after it. The JSON keys "paymentIntent" and "paymentMethod" fill the
     * properties `paymentIntentId` and `paymentMethodId`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "amount", "amountRefunded",
            "application", "applicationFee", "applicationFeeAmount", "balanceTransaction", "captured",
            "created", "currency", "customer", "description", "dispute", "failureCode", "failureMessage",
            "invoice", "livemode", "metadata", "onBehalfOf", "order", "paid", "paymentIntent", "paymentMethod",
            "paymentMethodDetails", "receiptEmail", "receiptNumber", "receiptUrl", "refunded", "review",
            "statementDescriptor", "status", "transfer", "transferGroup", "statementDescriptorSuffix",
            "calculatedStatementDescriptor", "authorizationCode")

    /**
     * Used only for `id`, which is non-null. A JSON null read through it is turned into an error
     * by the caller.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Backed by the primitive `long` type. `fromJson` still treats a null result as an error for
     * `amount`, `amountRefunded`, `applicationFeeAmount` and `created`.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "amount")

    /**
     * Shared by every optional string property. It may return null, and that null is stored as is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "application")

    /**
     * Serves `captured`, `livemode`, `paid` and `refunded`. A null from it is rejected in
     * `fromJson`, as with `longAdapter`.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "captured")

    /**
     * Parameterized as `Map<String, String>`, so the metadata object's values must be JSON strings
     * for this adapter to read them.
     */
    private val nullableMapOfStringStringAdapter:
            JsonAdapter<Map<String, String>?> = moshi.adapter(
                    Types.newParameterizedType(Map::class.java, String::class.java,
                            String::class.java), emptySet(), "metadata")

    /**
     * Delegates the nested `paymentMethodDetails` object to whatever adapter the `Moshi` instance
     * supplies for `PaymentMethodDetails`.
     */
    private val nullablePaymentMethodDetailsAdapter:
            JsonAdapter<PaymentMethodDetails?> = moshi.adapter(PaymentMethodDetails::class.java,
            emptySet(), "paymentMethodDetails")

    @Volatile
    private var constructorRef: Constructor<Charge>? = null

    /**
     * Returns a fixed label that names the target type, with no instance state.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Charge)"
    }

    /**
     * Reads exactly one JSON object and returns a new `Charge`. Unknown keys are skipped. For a
     * repeated key, the last value wins. A JSON null for a non-null property throws
     * `JsonDataException` at once, and a missing `id` throws only after the whole object is
     * consumed.
     */
    override fun fromJson(reader: JsonReader): Charge {
        // The primitive locals start at `0` and `false` because they are primitives. When a key is
        // absent, its mask bit stays set and the defaults constructor ignores this value in favour
        // of the declared default.
        var amount = 0L
        var amountRefunded = 0L
        var applicationFeeAmount = 0L
        var captured = false
        var created = 0L
        var livemode = false
        var paid = false
        var refunded = false
        return reader.run {
            // A cleared bit marks a defaulted property that was present in the JSON.
            var mask0 = -1
            // `mask1` holds the four properties that do not fit in `mask0`'s 32 bits. Like
            // `mask0`, it starts with all bits set, meaning "absent".
            var mask1 = -1
            // `id` gets no mask bit because it has no default. Its presence is checked by the null
            // test when the `Charge` is built.
            var id: String? = null
            var application: String? = null
            var applicationFee: String? = null
            var balanceTransaction: String? = null
            var currency: String? = null
            var customer: String? = null
            var description: String? = null
            var dispute: String? = null
            var failureCode: String? = null
            var failureMessage: String? = null
            var invoice: String? = null
            var metadata: Map<String, String>? = null
            var onBehalfOf: String? = null
            var order: String? = null
            var paymentIntentId: String? = null
            var paymentMethodId: String? = null
            var paymentMethodDetails: PaymentMethodDetails? = null
            var receiptEmail: String? = null
            var receiptNumber: String? = null
            var receiptUrl: String? = null
            var review: String? = null
            var statementDescriptor: String? = null
            var status: String? = null
            var transfer: String? = null
            var transferGroup: String? = null
            var statementDescriptorSuffix: String? = null
            var calculatedStatementDescriptor: String? = null
            var authorizationCode: String? = null
            // The reader must be positioned at an object start; any other token makes
            // `beginObject` throw.
            beginObject()
            while (hasNext()) {
                // `selectName` returns `-1` for a key not in `options`. That key must then still
                // be consumed by the `-1` branch, or the reader would stay stuck on the name.
                when (selectName(options)) {
                    // Only a JSON null throws here. If the key never appears, `id` stays null and
                    // the `missingProperty` error comes later.
                    0 -> id = stringAdapter.fromJson(this) ?:
                            throw Util.unexpectedNull("id", "id", this)
                    1 -> {
                        amount = longAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("amount", "amount", this)
                        // Bit `n` of `mask0` belongs to option position `n`. For example, "amount"
                        // is position 1, so `2 = 1 shl 1`, and `2.inv()` clears only that bit.
                        // Clearing it again on a duplicate key changes nothing.
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        amountRefunded = longAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("amountRefunded", "amountRefunded", this)
                        mask0 = mask0 and 4.inv()
                    }
                    3 -> {
                        // A present key clears its bit even when its value is JSON null. The
                        // property then becomes null rather than its declared default.
                        application = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 8.inv()
                    }
                    4 -> {
                        applicationFee = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 16.inv()
                    }
                    5 -> {
                        applicationFeeAmount = longAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("applicationFeeAmount",
                                        "applicationFeeAmount", this)
                        mask0 = mask0 and 32.inv()
                    }
                    6 -> {
                        balanceTransaction = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 64.inv()
                    }
                    7 -> {
                        captured = booleanAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("captured", "captured", this)
                        mask0 = mask0 and 128.inv()
                    }
                    8 -> {
                        created = longAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("created", "created", this)
                        mask0 = mask0 and 256.inv()
                    }
                    9 -> {
                        currency = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 512.inv()
                    }
                    10 -> {
                        customer = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 1024.inv()
                    }
                    11 -> {
                        description = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 2048.inv()
                    }
                    12 -> {
                        dispute = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 4096.inv()
                    }
                    13 -> {
                        failureCode = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 8192.inv()
                    }
                    14 -> {
                        failureMessage = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 16384.inv()
                    }
                    15 -> {
                        invoice = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 32768.inv()
                    }
                    16 -> {
                        livemode = booleanAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("livemode", "livemode", this)
                        mask0 = mask0 and 65536.inv()
                    }
                    17 -> {
                        metadata = nullableMapOfStringStringAdapter.fromJson(this)
                        mask0 = mask0 and 131072.inv()
                    }
                    18 -> {
                        onBehalfOf = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 262144.inv()
                    }
                    19 -> {
                        order = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 524288.inv()
                    }
                    20 -> {
                        paid = booleanAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("paid", "paid", this)
                        mask0 = mask0 and 1048576.inv()
                    }
                    21 -> {
                        paymentIntentId = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 2097152.inv()
                    }
                    22 -> {
                        paymentMethodId = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 4194304.inv()
                    }
                    23 -> {
                        paymentMethodDetails = nullablePaymentMethodDetailsAdapter.fromJson(this)
                        mask0 = mask0 and 8388608.inv()
                    }
                    24 -> {
                        receiptEmail = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 16777216.inv()
                    }
                    25 -> {
                        receiptNumber = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 33554432.inv()
                    }
                    26 -> {
                        receiptUrl = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 67108864.inv()
                    }
                    27 -> {
                        refunded = booleanAdapter.fromJson(this) ?:
                                throw Util.unexpectedNull("refunded", "refunded", this)
                        mask0 = mask0 and 134217728.inv()
                    }
                    28 -> {
                        review = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 268435456.inv()
                    }
                    29 -> {
                        statementDescriptor = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 536870912.inv()
                    }
                    30 -> {
                        status = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 1073741824.inv()
                    }
                    31 -> {
                        transfer = nullableStringAdapter.fromJson(this)
                        // Position 31 is the sign bit: `1 shl 31` is `Int.MIN_VALUE`, whose
                        // inverse is `Int.MAX_VALUE`. ANDing with it clears only bit 31.
                        mask0 = mask0 and Int.MAX_VALUE
                    }
                    32 -> {
                        transferGroup = nullableStringAdapter.fromJson(this)
                        // Position 32 starts over at bit 0 of the second mask, so `transferGroup`
                        // maps to bit 0 of `mask1`.
                        mask1 = mask1 and 1.inv()
                    }
                    33 -> {
                        statementDescriptorSuffix = nullableStringAdapter.fromJson(this)
                        mask1 = mask1 and 2.inv()
                    }
                    34 -> {
                        calculatedStatementDescriptor = nullableStringAdapter.fromJson(this)
                        mask1 = mask1 and 4.inv()
                    }
                    35 -> {
                        authorizationCode = nullableStringAdapter.fromJson(this)
                        mask1 = mask1 and 8.inv()
                    }
                    -1 -> {
                        // Unknown name, skip.
                        skipName()
                        // `skipName` consumes the unmatched name and `skipValue` skips its whole
                        // value, nested objects included, so the loop resumes at the next key.
                        skipValue()
                    }
                }
            }
            // `endObject` consumes the closing brace and throws if the reader is not at the end of
            // this object.
            endObject()
            // `mask0 == 1` means bits 1 to 31 are all cleared while bit 0 (for `id`) is never
            // touched. `mask1 == -16` (binary ...11110000) means bits 0 to 3 are cleared. For
            // example, if only "transfer" is absent, bit 31 stays set and `mask0` is
            // `-2147483647`, so the reflective path is taken.
            if (mask0 == 1 && mask1 == -16) {
                // Every property was supplied, so no default is needed and the ordinary
                // constructor is called without reflection.
                return@run Charge(
                        id = id ?: throw Util.missingProperty("id", "id", this),
                        amount = amount,
                        amountRefunded = amountRefunded,
                        application = application,
                        applicationFee = applicationFee,
                        applicationFeeAmount = applicationFeeAmount,
                        balanceTransaction = balanceTransaction,
                        captured = captured,
                        created = created,
                        currency = currency,
                        customer = customer,
                        description = description,
                        dispute = dispute,
                        failureCode = failureCode,
                        failureMessage = failureMessage,
                        invoice = invoice,
                        livemode = livemode,
                        metadata = metadata,
                        onBehalfOf = onBehalfOf,
                        order = order,
                        paid = paid,
                        paymentIntentId = paymentIntentId,
                        paymentMethodId = paymentMethodId,
                        paymentMethodDetails = paymentMethodDetails,
                        receiptEmail = receiptEmail,
                        receiptNumber = receiptNumber,
                        receiptUrl = receiptUrl,
                        refunded = refunded,
                        review = review,
                        statementDescriptor = statementDescriptor,
                        status = status,
                        transfer = transfer,
                        transferGroup = transferGroup,
                        statementDescriptorSuffix = statementDescriptorSuffix,
                        calculatedStatementDescriptor = calculatedStatementDescriptor,
                        authorizationCode = authorizationCode
                )
            } else {
                // Read the volatile field once into a local, so the null check and the later call
                // use the same reference.
                var constructorRef = this@ChargeJsonAdapter.constructorRef
                if (constructorRef == null) {
                    // Looks up the synthetic defaults constructor. Its parameters are the 36
                    // properties in declaration order, then two `Int` masks, then the marker type.
                    // The type list must change whenever a property of `Charge` is added, removed
                    // or reordered, or this lookup throws `NoSuchMethodException`.
                    constructorRef = Charge::class.java.getDeclaredConstructor(
                            String::class.java, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, String::class.java, String::class.java,
                            Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, Boolean::class.javaPrimitiveType, Map::class.java, String::class.java,
                            String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                            String::class.java, PaymentMethodDetails::class.java, String::class.java,
                            String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    // Caches the constructor so the reflective lookup is not repeated on later
                    // reads that lack a defaulted property.
                    this@ChargeJsonAdapter.constructorRef = constructorRef
                }
                // Arguments must follow the same order as the looked-up parameter types. For each
                // set bit in `mask0` or `mask1`, the constructor uses the declared default instead
                // of the placeholder passed here. The trailing null fills the marker parameter.
                return@run constructorRef.newInstance(
                        id ?: throw Util.missingProperty("id", "id", this),
                        amount,
                        amountRefunded,
                        application,
                        applicationFee,
                        applicationFeeAmount,
                        balanceTransaction,
                        captured,
                        created,
                        currency,
                        customer,
                        description,
                        dispute,
                        failureCode,
                        failureMessage,
                        invoice,
                        livemode,
                        metadata,
                        onBehalfOf,
                        order,
                        paid,
                        paymentIntentId,
                        paymentMethodId,
                        paymentMethodDetails,
                        receiptEmail,
                        receiptNumber,
                        receiptUrl,
                        refunded,
                        review,
                        statementDescriptor,
                        status,
                        transfer,
                        transferGroup,
                        statementDescriptorSuffix,
                        calculatedStatementDescriptor,
                        authorizationCode,
                        mask0,
                        mask1,
                        /* DefaultConstructorMarker */ null
                )
            }
        }
    }

    /**
     * Writes one JSON object whose keys match the `options` names, so the output can be read back
     * by `fromJson`.
     */
    override fun toJson(writer: JsonWriter, value_: Charge?) {
        if (value_ == null) {
            // A null `Charge` is refused here. The message points callers to `nullSafe()`, which
            // handles null before this adapter is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The two nested `run` scopes let property names resolve on `value_` and `name`,
        // `beginObject` and `endObject` resolve on `writer`. Each delegate call then passes the
        // writer as `this`.
        value_.run {
            writer.run {
                beginObject()
                // Every property is written on every call, in `options` order. For a null optional
                // property, whether the name and null appear in the output depends on the writer's
                // `serializeNulls` setting.
                name("id")
                stringAdapter.toJson(this, id)
                name("amount")
                longAdapter.toJson(this, amount)
                name("amountRefunded")
                longAdapter.toJson(this, amountRefunded)
                name("application")
                nullableStringAdapter.toJson(this, application)
                name("applicationFee")
                nullableStringAdapter.toJson(this, applicationFee)
                name("applicationFeeAmount")
                longAdapter.toJson(this, applicationFeeAmount)
                name("balanceTransaction")
                nullableStringAdapter.toJson(this, balanceTransaction)
                name("captured")
                booleanAdapter.toJson(this, captured)
                name("created")
                longAdapter.toJson(this, created)
                name("currency")
                nullableStringAdapter.toJson(this, currency)
                name("customer")
                nullableStringAdapter.toJson(this, customer)
                name("description")
                nullableStringAdapter.toJson(this, description)
                name("dispute")
                nullableStringAdapter.toJson(this, dispute)
                name("failureCode")
                nullableStringAdapter.toJson(this, failureCode)
                name("failureMessage")
                nullableStringAdapter.toJson(this, failureMessage)
                name("invoice")
                nullableStringAdapter.toJson(this, invoice)
                name("livemode")
                booleanAdapter.toJson(this, livemode)
                name("metadata")
                nullableMapOfStringStringAdapter.toJson(this, metadata)
                name("onBehalfOf")
                nullableStringAdapter.toJson(this, onBehalfOf)
                name("order")
                nullableStringAdapter.toJson(this, order)
                name("paid")
                booleanAdapter.toJson(this, paid)
                // The key is "paymentIntent" without the `Id` suffix, matching `options` position
                // 21, so that `fromJson` reads this value back into `paymentIntentId`.
                name("paymentIntent")
                nullableStringAdapter.toJson(this, paymentIntentId)
                name("paymentMethod")
                nullableStringAdapter.toJson(this, paymentMethodId)
                name("paymentMethodDetails")
                nullablePaymentMethodDetailsAdapter.toJson(this, paymentMethodDetails)
                name("receiptEmail")
                nullableStringAdapter.toJson(this, receiptEmail)
                name("receiptNumber")
                nullableStringAdapter.toJson(this, receiptNumber)
                name("receiptUrl")
                nullableStringAdapter.toJson(this, receiptUrl)
                name("refunded")
                booleanAdapter.toJson(this, refunded)
                name("review")
                nullableStringAdapter.toJson(this, review)
                name("statementDescriptor")
                nullableStringAdapter.toJson(this, statementDescriptor)
                name("status")
                nullableStringAdapter.toJson(this, status)
                name("transfer")
                nullableStringAdapter.toJson(this, transfer)
                name("transferGroup")
                nullableStringAdapter.toJson(this, transferGroup)
                name("statementDescriptorSuffix")
                nullableStringAdapter.toJson(this, statementDescriptorSuffix)
                name("calculatedStatementDescriptor")
                nullableStringAdapter.toJson(this, calculatedStatementDescriptor)
                name("authorizationCode")
                nullableStringAdapter.toJson(this, authorizationCode)
                // Closes the object opened by `beginObject` above. The writer stays open for the
                // caller to continue with.
                endObject()
            }
        }
    }
}
