/*
 * Converts DynamicCurrencyConversionOptions to and from a JSON object with eight keys. fromJson
 * walks the object once and dispatches each key by its position in options to a delegate adapter
 * obtained from the Moshi instance at construction. It holds each value in a local nullable
 * variable and builds the object only after endObject. Six properties are required: a JSON null
 * for one throws at once, and an absent one throws after the whole object has been read.
 * referenceFxRate and referenceMarkupPercent may be null or absent, and toJson writes all eight
 * keys in the same order as options.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class DynamicCurrencyConversionOptionsJsonAdapter(moshi: Moshi) :
    JsonAdapter<DynamicCurrencyConversionOptions>() {
    /**
     * The index of each name here is what selectName returns, so the numbered branches in fromJson
     * must keep this order; for example "cardholderRate" is index 4 and "fxAsOf" is index 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "currency",
            "transactionFxRate", "transactionMarkupPercent", "cardholderRate", "referenceFxRate",
            "referenceMarkupPercent", "fxAsOf")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "currency")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "transactionFxRate")

    /**
     * Uses the boxed Float type so this delegate can read and write JSON null; only the two
     * optional reference fields use it.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "referenceFxRate")

    override fun toString(): String = "GeneratedJsonAdapter(DynamicCurrencyConversionOptions)"

    override fun fromJson(reader: JsonReader): DynamicCurrencyConversionOptions {
        // Each local stays null until its key is read, and a repeated key overwrites the earlier
        // value, so the last occurrence wins.
        var amount: Long? = null
        var currency: String? = null
        var transactionFxRate: Float? = null
        var transactionMarkupPercent: Float? = null
        var cardholderRate: Float? = null
        var referenceFxRate: Float? = null
        var referenceMarkupPercent: Float? = null
        var fxAsOf: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a null value fails here with unexpectedNull, which is
                // a different error from the missingProperty raised for a key that is absent.
                0 -> amount = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("amount", "amount", reader)
                1 -> currency = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("currency", "currency", reader)
                2 -> transactionFxRate = floatAdapter.fromJson(reader)
                        ?: throw unexpectedNull("transactionFxRate", "transactionFxRate", reader)
                3 -> transactionMarkupPercent = floatAdapter.fromJson(reader)
                        ?: throw unexpectedNull("transactionMarkupPercent", "transactionMarkupPercent", reader)
                4 -> cardholderRate = floatAdapter.fromJson(reader)
                        ?: throw unexpectedNull("cardholderRate", "cardholderRate", reader)
                // There is no null check here, so a JSON null and an absent key both leave null in
                // the result.
                5 -> referenceFxRate = nullableFloatAdapter.fromJson(reader)
                6 -> referenceMarkupPercent = nullableFloatAdapter.fromJson(reader)
                7 -> fxAsOf = floatAdapter.fromJson(reader) ?: throw unexpectedNull("fxAsOf", "fxAsOf", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required values are checked in argument order, so if both amount and currency are
        // missing, the error names amount.
        return DynamicCurrencyConversionOptions(amount ?: throw missingProperty("amount", "amount", reader),
                currency ?: throw missingProperty("currency", "currency", reader), transactionFxRate ?:
                throw missingProperty("transactionFxRate", "transactionFxRate", reader),
                transactionMarkupPercent ?: throw missingProperty("transactionMarkupPercent",
                        "transactionMarkupPercent", reader), cardholderRate ?:
                throw missingProperty("cardholderRate", "cardholderRate", reader),
                referenceFxRate, referenceMarkupPercent, fxAsOf ?: throw missingProperty("fxAsOf",
                        "fxAsOf", reader))
    }

    override fun toJson(writer: JsonWriter, value_: DynamicCurrencyConversionOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the two nullable reference fields, whose possible null
        // is handled by nullableFloatAdapter.
        writer.beginObject()
        writer.name("amount")
        longAdapter.toJson(writer, value_.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("transactionFxRate")
        floatAdapter.toJson(writer, value_.transactionFxRate)
        writer.name("transactionMarkupPercent")
        floatAdapter.toJson(writer, value_.transactionMarkupPercent)
        writer.name("cardholderRate")
        floatAdapter.toJson(writer, value_.cardholderRate)
        writer.name("referenceFxRate")
        nullableFloatAdapter.toJson(writer, value_.referenceFxRate)
        writer.name("referenceMarkupPercent")
        nullableFloatAdapter.toJson(writer, value_.referenceMarkupPercent)
        writer.name("fxAsOf")
        floatAdapter.toJson(writer, value_.fxAsOf)
        writer.endObject()
    }
}
