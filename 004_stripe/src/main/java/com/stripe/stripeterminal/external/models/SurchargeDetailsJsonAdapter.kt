/*
 * Converts SurchargeDetails to and from a JSON object with the single optional key "amount", whose
 * value may be a number or null. fromJson records in mask whether the key appeared at all. An
 * absent key lets the class's declared default apply, while an explicit null is passed through as
 * null.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SurchargeDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<SurchargeDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount")

  /**
   * The boxed Long type is used so that a JSON null maps to a null amount instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "amount")

  @Volatile
  private var constructorRef: Constructor<SurchargeDetails>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SurchargeDetails").append(')')
  }

  override fun fromJson(reader: JsonReader): SurchargeDetails {
    var amount: Long? = null
    // Bit 0 is cleared as soon as "amount" is seen, whatever its value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          amount = nullableLongAdapter.fromJson(reader)
          mask = mask and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"amount":null}, mask becomes 0xfffffffe and the constructor receives null directly; for
    // {}, mask stays -1 and the reflective path below applies the declared default.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters present, can use constructor directly
      return SurchargeDetails(
          amount = amount
      )
    } else {
       // Reflectively invoke synthetic constructor with just the non-default arguments
       @Suppress("UNCHECKED_CAST")
       val localConstructor = this.constructorRef ?: SurchargeDetails::class.java.getDeclaredConstructor(Long::class.javaObjectType,
           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
           // Cached so that reflection runs once per adapter; a race between threads only repeats
           // the same lookup.
           this.constructorRef = it
         }
       // The trailing null fills the marker parameter of the default-argument constructor.
       return localConstructor.newInstance(
          amount,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SurchargeDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    nullableLongAdapter.toJson(writer, value.amount)
    writer.endObject()
  }
}
