/*
 * Converts WechatPayDetails to and from a JSON object with three optional string keys. While
 * reading, each key that is seen clears its own bit in a mask. If all three keys were seen, the
 * plain constructor is used. Otherwise a reflected default-argument constructor receives the mask,
 * and the keys that never appeared take the class's declared defaults. Writing names all three
 * keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WechatPayDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WechatPayDetails>() {
  /**
   * The order of this list fixes the indexes that selectName returns: 0 for location, 1 for reader
   * and 2 for transactionId. Any unknown key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("location", "reader",
      "transactionId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "location")

  @Volatile
  private var constructorRef: Constructor<WechatPayDetails>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WechatPayDetails)"

  override fun fromJson(reader: JsonReader): WechatPayDetails {
    // Every bit starts set, and bits 0, 1 and 2 are cleared when their keys are read. A key
    // present with JSON null still clears its bit, so that field gets null rather than its
    // default. For example, if only "reader" is present, the mask is -1 and 2.inv() = -3, and bits
    // 0 and 2 stay set.
    var mask = -1
    var location: String? = null
    var reader0: String? = null
    var transactionId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          location = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          reader0 = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          transactionId = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 7.inv() is -8, the value once all three low bits are cleared.
    return if (mask == 7.inv()) {
      WechatPayDetails(
        location = location,
        reader = reader0,
        transactionId = transactionId
      )
    } else {
      // The reflective lookup is cached in the volatile constructorRef. Concurrent first calls may
      // each look the constructor up and store it.
      val localConstructor = this.constructorRef ?:
          WechatPayDetails::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The mask tells Kotlin's default-argument constructor which arguments to replace with their
      // defaults, and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          location,
          reader0,
          transactionId,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WechatPayDetails?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("reader")
    nullableStringAdapter.toJson(writer, value_.reader)
    writer.name("transactionId")
    nullableStringAdapter.toJson(writer, value_.transactionId)
    writer.endObject()
  }
}
