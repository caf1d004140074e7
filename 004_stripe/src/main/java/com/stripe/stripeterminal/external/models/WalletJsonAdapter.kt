/*
 * Converts Wallet to and from a JSON object whose only key, "type", is a required non-null string.
 * Unknown keys are skipped when reading, and toJson writes exactly that one key.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WalletJsonAdapter(moshi: Moshi) : JsonAdapter<Wallet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Wallet").append(')')
  }

  override fun fromJson(reader: JsonReader): Wallet {
    reader.beginObject()
    var type: String? = null
    while (reader.hasNext()) {
      // If "type" appears more than once, its last value is kept.
      when (reader.selectName(options)) {
        // An explicit JSON null for "type" fails here instead of producing a Wallet.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {}, the loop ends with type still null, so a missing-property error is thrown.
    return Wallet(
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Wallet?) {
    // Null top-level values are rejected; writing them needs a nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
