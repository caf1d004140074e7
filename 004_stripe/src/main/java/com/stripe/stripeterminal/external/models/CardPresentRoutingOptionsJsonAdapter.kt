/*
 * Converts CardPresentRoutingOptions to and from a two-key JSON object with Moshi. It holds a
 * single RoutingPriority under requestedPriority and a list of them under computedPriority. Both
 * delegate adapters are resolved once at construction. Reading matches key names by index, and
 * writing always emits both keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class CardPresentRoutingOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<CardPresentRoutingOptions>() {
    /**
     * requestedPriority is index 0 and computedPriority is index 1, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "requestedPriority",
        "computedPriority"
    )
    private val nullableRoutingPriorityAdapter: JsonAdapter<RoutingPriority?> =
        moshi.adapter(RoutingPriority::class.java,
        emptySet(), "requestedPriority")
    /**
     * The list type is built with Types.newParameterizedType because List::class.java alone loses
     * the RoutingPriority element type to erasure.
     */
    private val nullableListOfRoutingPriorityAdapter:
            JsonAdapter<List<RoutingPriority>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RoutingPriority::class.java),
        emptySet(), "computedPriority")

    /**
     * 21 characters for "GeneratedJsonAdapter(", 25 for the type name and 1 for ')' make the
     * 47-character capacity.
     */
    public override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("CardPresentRoutingOptions").append(')')
        }

    /**
     * Keys absent from the input leave their property null. Unknown keys are skipped, and a
     * repeated key keeps its last value.
     */
    public override fun fromJson(reader: JsonReader): CardPresentRoutingOptions {
        var requestedPriority: RoutingPriority? = null
        var computedPriority: List<RoutingPriority>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> requestedPriority = this.nullableRoutingPriorityAdapter.fromJson(reader)
                1 -> computedPriority =
                        this.nullableListOfRoutingPriorityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the unknown key's entire value, nested or not, so the
                    // loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CardPresentRoutingOptions(
            requestedPriority = requestedPriority,
            computedPriority = computedPriority
        )
    }

    /**
     * Rejects a null value_ with NullPointerException; callers needing null output wrap this
     * adapter with nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: CardPresentRoutingOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written, and a null property is emitted or dropped according to
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("requestedPriority")
        this.nullableRoutingPriorityAdapter.toJson(writer, value_.requestedPriority)
        writer.name("computedPriority")
        this.nullableListOfRoutingPriorityAdapter.toJson(writer, value_.computedPriority)
        writer.endObject()
    }
}
