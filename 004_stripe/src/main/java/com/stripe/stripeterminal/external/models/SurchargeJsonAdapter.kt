/*
 * Converts Surcharge to and from a JSON object in which both "maximumAmount" and "status" are
 * required and non-null. fromJson accepts keys in any order, skips unknown ones and checks that
 * both are present only after the closing brace. toJson always writes both keys.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SurchargeJsonAdapter(moshi: Moshi) : JsonAdapter<Surcharge>() {
  private val options: JsonReader.Options = JsonReader.Options.of("maximumAmount", "status")

  /**
   * This is a non-null Long adapter, so a JSON null reaches the unexpectedNull check in fromJson.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "maximumAmount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Surcharge").append(')')
  }

  override fun fromJson(reader: JsonReader): Surcharge {
    reader.beginObject()
    var maximumAmount: Long? = null
    var status: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails immediately with an unexpected-null error that names the key.
        0 -> maximumAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumAmount",
            "maximumAmount", reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"status":"x"} leaves maximumAmount null, so this throws a missing-property
    // error and no Surcharge is created.
    return Surcharge(
        maximumAmount = maximumAmount ?: throw Util.missingProperty("maximumAmount", "maximumAmount", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Surcharge?) {
    // Null top-level values are rejected and must be wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maximumAmount")
    longAdapter.toJson(writer, value.maximumAmount)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
