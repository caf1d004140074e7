/*
 * Converts SetupError objects to and from JSON objects with the eight keys listed in options,
 * passing each value to an adapter obtained from the Moshi instance at construction. fromJson
 * reads keys in any order into local variables, skips unknown keys, and builds the object only
 * after the closing brace is consumed. toJson writes all eight keys in a fixed order. Only "type"
 * is mandatory: it must be present and non-null, while the other seven keys may be absent or null.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SetupErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SetupError>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "declineCode",
      "docUrl", "message", "param", "paymentMethod", "paymentMethodType", "type")

  /**
   * This one adapter is shared by all six string keys, even though it is requested under the name
   * "code".
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullablePaymentMethodAdapter: JsonAdapter<PaymentMethod?> =
      moshi.adapter(PaymentMethod::class.java, emptySet(), "paymentMethod")

  private val setupErrorTypeAdapter: JsonAdapter<SetupErrorType> = moshi.adapter(SetupErrorType::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SetupError").append(')')
  }

  override fun fromJson(reader: JsonReader): SetupError {
    reader.beginObject()
    var code: String? = null
    var declineCode: String? = null
    var docUrl: String? = null
    var message: String? = null
    var param: String? = null
    var paymentMethod: PaymentMethod? = null
    var paymentMethodType: String? = null
    var type: SetupErrorType? = null
    while (reader.hasNext()) {
      // If a key appears twice, the last value wins, because each branch simply overwrites its
      // variable.
      when (reader.selectName(options)) {
        0 -> code = nullableStringAdapter.fromJson(reader)
        1 -> declineCode = nullableStringAdapter.fromJson(reader)
        2 -> docUrl = nullableStringAdapter.fromJson(reader)
        3 -> message = nullableStringAdapter.fromJson(reader)
        4 -> param = nullableStringAdapter.fromJson(reader)
        5 -> paymentMethod = nullablePaymentMethodAdapter.fromJson(reader)
        6 -> paymentMethodType = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for "type" fails here at once, while an absent "type" key is
        // caught only after the loop.
        7 -> type = setupErrorTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"message":"x"} ends the loop with type still null, so construction throws a
    // missing-property error instead of returning a partial object.
    return SetupError(
        code = code,
        declineCode = declineCode,
        docUrl = docUrl,
        message = message,
        param = param,
        paymentMethod = paymentMethod,
        paymentMethodType = paymentMethodType,
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SetupError?) {
    // This adapter rejects a null top-level value itself, so writing nullable values needs a
    // nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("declineCode")
    nullableStringAdapter.toJson(writer, value.declineCode)
    writer.name("docUrl")
    nullableStringAdapter.toJson(writer, value.docUrl)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("param")
    nullableStringAdapter.toJson(writer, value.param)
    writer.name("paymentMethod")
    nullablePaymentMethodAdapter.toJson(writer, value.paymentMethod)
    writer.name("paymentMethodType")
    nullableStringAdapter.toJson(writer, value.paymentMethodType)
    writer.name("type")
    setupErrorTypeAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
