/*
 * Converts WechatPayDisplayQrCode to and from a JSON object whose five string keys are all
 * required. fromJson stores each value in a local as its key is matched and rejects a JSON null at
 * once. After the closing brace it builds the object, failing if any key never appeared. Unknown
 * keys are skipped, and a repeated key keeps its last value. toJson writes the five keys in the
 * same order as the options table.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WechatPayDisplayQrCodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WechatPayDisplayQrCode>() {
  /**
   * A key's position in this list is the index selectName returns and the when branches below
   * match, from data at 0 through imageUrlSvg at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "hostedInstructionsUrl",
      "imageDataUrl", "imageUrlPng", "imageUrlSvg")

  /**
   * This single non-null String adapter is shared by all five properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "data")

  override fun toString(): String = "GeneratedJsonAdapter(WechatPayDisplayQrCode)"

  override fun fromJson(reader: JsonReader): WechatPayDisplayQrCode {
    var data: String? = null
    var hostedInstructionsUrl: String? = null
    var imageDataUrl: String? = null
    var imageUrlPng: String? = null
    var imageUrlSvg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = stringAdapter.fromJson(reader)
          // An explicit null is rejected here, which is distinct from an absent key; an absent key
          // is caught only after the loop, by missingProperty.
          if (data == null) {
            throw Util.unexpectedNull("data_", "data", reader)
          }
        }
        1 -> {
          hostedInstructionsUrl = stringAdapter.fromJson(reader)
          if (hostedInstructionsUrl == null) {
            throw Util.unexpectedNull("hostedInstructionsUrl", "hostedInstructionsUrl", reader)
          }
        }
        2 -> {
          imageDataUrl = stringAdapter.fromJson(reader)
          if (imageDataUrl == null) {
            throw Util.unexpectedNull("imageDataUrl", "imageDataUrl", reader)
          }
        }
        3 -> {
          imageUrlPng = stringAdapter.fromJson(reader)
          if (imageUrlPng == null) {
            throw Util.unexpectedNull("imageUrlPng", "imageUrlPng", reader)
          }
        }
        4 -> {
          imageUrlSvg = stringAdapter.fromJson(reader)
          if (imageUrlSvg == null) {
            throw Util.unexpectedNull("imageUrlSvg", "imageUrlSvg", reader)
          }
        }
        -1 -> {
          // For an unmatched key, both the name and its whole value (nested or not) are consumed,
          // so the reader stays positioned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The elvis checks run in declaration order, so the first missing key is the one reported. For
    // example, JSON lacking both imageUrlPng and imageUrlSvg reports imageUrlPng.
    return WechatPayDisplayQrCode(
        data = data ?: throw Util.missingProperty("data_", "data", reader),
        hostedInstructionsUrl = hostedInstructionsUrl ?:
            throw Util.missingProperty("hostedInstructionsUrl", "hostedInstructionsUrl", reader),
        imageDataUrl = imageDataUrl ?: throw Util.missingProperty("imageDataUrl", "imageDataUrl",
            reader),
        imageUrlPng = imageUrlPng ?: throw Util.missingProperty("imageUrlPng", "imageUrlPng",
            reader),
        imageUrlSvg = imageUrlSvg ?: throw Util.missingProperty("imageUrlSvg", "imageUrlSvg",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WechatPayDisplayQrCode?) {
    // A null input is refused instead of being written as JSON null; wrapping the adapter with
    // nullSafe() lets it accept null.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    stringAdapter.toJson(writer, value_.data)
    writer.name("hostedInstructionsUrl")
    stringAdapter.toJson(writer, value_.hostedInstructionsUrl)
    writer.name("imageDataUrl")
    stringAdapter.toJson(writer, value_.imageDataUrl)
    writer.name("imageUrlPng")
    stringAdapter.toJson(writer, value_.imageUrlPng)
    writer.name("imageUrlSvg")
    stringAdapter.toJson(writer, value_.imageUrlSvg)
    writer.endObject()
  }
}
