/*
 * Converts CardPresentOptions to and from a JSON object whose seven keys carry the same names as
 * its properties, using Moshi. Reading walks the object key by key and matches each name against a
 * fixed option table. It hands each value to a delegate adapter that was resolved once from the
 * Moshi instance given to the constructor. Writing emits all seven keys in one fixed order through
 * the same delegates. The adapter holds no state between calls.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CardPresentOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<CardPresentOptions>() {
    /**
     * Each name's position here is the index that selectName returns in fromJson, so reordering
     * this list without changing the when branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "requestExtendedAuthorization",
        "requestIncrementalAuthorizationSupport",
        "routing",
        "requestDynamicCurrencyConversion",
        "dynamicCurrencyConversion",
        "surcharge",
        "requestPartialAuthorization"
    )
    /**
     * Both Boolean keys share this one delegate; the trailing name argument only labels Moshi's
     * lookup errors.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "requestExtendedAuthorization")
    private val nullableCardPresentRoutingOptionsAdapter: JsonAdapter<CardPresentRoutingOptions?> =
        moshi.adapter(CardPresentRoutingOptions::class.java, emptySet(), "routing")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(),
        "requestDynamicCurrencyConversion")
    private val nullableDynamicCurrencyConversionOptionsAdapter:
            JsonAdapter<DynamicCurrencyConversionOptions?> =  moshi.adapter(DynamicCurrencyConversionOptions::class.java,
        emptySet(), "dynamicCurrencyConversion")
    private val nullableSurchargeAdapter: JsonAdapter<Surcharge?> =
        moshi.adapter(Surcharge::class.java, emptySet(), "surcharge")
    private val nullableCardPresentRequestPartialAuthorizationAdapter:
            JsonAdapter<CardPresentRequestPartialAuthorization?> = moshi.adapter(CardPresentRequestPartialAuthorization::class.java,
        emptySet(), "requestPartialAuthorization")

    /**
     * The capacity is exactly the result length: "GeneratedJsonAdapter(" is 21 characters, plus 18
     * for the type name and 1 for ')', giving 40.
     */
    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CardPresentOptions").append(')')
        }

    /**
     * Reads one JSON object and returns a CardPresentOptions. Keys may arrive in any order, and
     * absent keys leave their property null. A repeated key keeps the last value read.
     */
    public override fun fromJson(reader: JsonReader): CardPresentOptions {
        // Every local starts as null, so a key missing from the input, or present with a JSON
        // null, yields a null property rather than an error.
        var requestExtendedAuthorization: Boolean? = null
        var requestIncrementalAuthorizationSupport: Boolean? = null
        var routing: CardPresentRoutingOptions? = null
        var requestDynamicCurrencyConversion: String? = null
        var dynamicCurrencyConversion: DynamicCurrencyConversionOptions? = null
        var surcharge: Surcharge? = null
        var requestPartialAuthorization: CardPresentRequestPartialAuthorization? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 when the key is not listed there.
            when (reader.selectName(this.options)) {
                0 -> requestExtendedAuthorization = this.nullableBooleanAdapter.fromJson(reader)
                1 -> requestIncrementalAuthorizationSupport =
                        this.nullableBooleanAdapter.fromJson(reader)
                2 -> routing = this.nullableCardPresentRoutingOptionsAdapter.fromJson(reader)
                3 -> requestDynamicCurrencyConversion =
                        this.nullableStringAdapter.fromJson(reader)
                4 -> dynamicCurrencyConversion =
                        this.nullableDynamicCurrencyConversionOptionsAdapter.fromJson(reader)
                5 -> surcharge = this.nullableSurchargeAdapter.fromJson(reader)
                6 -> requestPartialAuthorization =
                        this.nullableCardPresentRequestPartialAuthorizationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is needed first because an unmatched selectName leaves the name
                    // unconsumed; skipValue then discards the whole value, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        // Run only after hasNext returns false, this closes the object so that a caller reading an
        // enclosing document continues at the next token.
        reader.endObject()
        return CardPresentOptions(
            requestExtendedAuthorization = requestExtendedAuthorization,
            requestIncrementalAuthorizationSupport = requestIncrementalAuthorizationSupport,
            routing = routing,
            requestDynamicCurrencyConversion = requestDynamicCurrencyConversion,
            dynamicCurrencyConversion = dynamicCurrencyConversion,
            surcharge = surcharge,
            requestPartialAuthorization = requestPartialAuthorization
        )
    }

    /**
     * Writes the object with all seven keys in a fixed order. A null value_ throws, unless the
     * adapter is wrapped with nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: CardPresentOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still reach their delegate, and the JsonWriter's serializeNulls setting
        // decides whether the key is written with null or dropped.
        writer.beginObject()
        writer.name("requestExtendedAuthorization")
        this.nullableBooleanAdapter.toJson(writer, value_.requestExtendedAuthorization)
        writer.name("requestIncrementalAuthorizationSupport")
        this.nullableBooleanAdapter.toJson(writer, value_.requestIncrementalAuthorizationSupport)
        writer.name("routing")
        this.nullableCardPresentRoutingOptionsAdapter.toJson(writer, value_.routing)
        writer.name("requestDynamicCurrencyConversion")
        this.nullableStringAdapter.toJson(writer, value_.requestDynamicCurrencyConversion)
        writer.name("dynamicCurrencyConversion")
        this.nullableDynamicCurrencyConversionOptionsAdapter.toJson(writer, value_.dynamicCurrencyConversion)
        writer.name("surcharge")
        this.nullableSurchargeAdapter.toJson(writer, value_.surcharge)
        writer.name("requestPartialAuthorization")
        this.nullableCardPresentRequestPartialAuthorizationAdapter.toJson(writer,
            value_.requestPartialAuthorization)
        writer.endObject()
    }
}
