/*
 * Reads and writes OfflineDetails as a JSON object with the keys id, storedAt, cardPresentDetails,
 * amountDetails and requiresUpload. It uses one Moshi adapter per value type, including the one
 * Moshi supplies for OfflineCardPresentDetails. storedAt is the only required property: it gets no
 * mask bit, and a missing or null value raises an error. The other four have defaults, tracked in
 * mask0. The plain constructor is used when all four were read, and a cached reflective defaults
 * constructor otherwise.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

public class OfflineDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<OfflineDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "storedAt",
      "cardPresentDetails", "amountDetails", "requiresUpload")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Resolved from the Moshi instance, so the JSON form of storedAt depends on the Date adapter
   * registered there.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "storedAt")

  private val nullableOfflineCardPresentDetailsAdapter:
      JsonAdapter<OfflineCardPresentDetails?> =
      moshi.adapter(OfflineCardPresentDetails::class.java, emptySet(), "cardPresentDetails")

  private val nullableAmountDetailsAdapter: JsonAdapter<AmountDetails?> =
      moshi.adapter(AmountDetails::class.java, emptySet(), "amountDetails")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "requiresUpload")

  /**
   * Looked up once, on the first read that lacks a defaulted key, then reused; volatile so that
   * other threads see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<OfflineDetails>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OfflineDetails").append(')')
    }

  public override fun fromJson(reader: JsonReader): OfflineDetails {
    var id: String? = null
    var storedAt: Date? = null
    var cardPresentDetails: OfflineCardPresentDetails? = null
    var amountDetails: AmountDetails? = null
    // false is only a placeholder: if the key is absent, bit 4 stays set and the class default is
    // applied instead.
    var requiresUpload: Boolean = false
    // One bit per defaulted parameter; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> {
          // No mask update here: storedAt has no default, so bit 1 is never cleared.
          storedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storedAt",
              "storedAt", reader)
        }
        2 -> {
          cardPresentDetails = nullableOfflineCardPresentDetailsAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          amountDetails = nullableAmountDetailsAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          requiresUpload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "requiresUpload", "requiresUpload", reader)
          mask0 = mask0 and -17
        }
        else -> {
          // Unknown name, skip.
        }
      }
    }
    reader.endObject()
    // Clearing bits 0, 2, 3 and 4 (1+4+8+16=29) from -1 gives -30, while bit 1, storedAt's slot,
    // stays set. Leaving out only amountDetails gives -22 and takes the reflective path.
    return if (mask0 == -30) {
      // All parameters with defaults are set, invoke the constructor directly
      OfflineDetails(
          id = id,
          storedAt = storedAt ?: throw Util.missingProperty("storedAt", "storedAt", reader),
          cardPresentDetails = cardPresentDetails,
          amountDetails = amountDetails,
          requiresUpload = requiresUpload
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OfflineDetails> = this.constructorRef ?:
          OfflineDetails::class.java.getDeclaredConstructor(String::class.java, Date::class.java,
          OfflineCardPresentDetails::class.java, AmountDetails::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // storedAt is checked again here, so a missing value throws a missing-property error before
      // the constructor is called.
      localConstructor.newInstance(
          id,
          storedAt ?: throw Util.missingProperty("storedAt", "storedAt", reader),
          cardPresentDetails,
          amountDetails,
          requiresUpload,
          mask0,
          null
      )
    }
  }

  /**
   * Every property is written by name, using the same keys that fromJson reads, so the output can
   * be read back.
   */
  public override fun toJson(writer: JsonWriter, value_: OfflineDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("storedAt")
    dateAdapter.toJson(writer, value_.storedAt)
    writer.name("cardPresentDetails")
    nullableOfflineCardPresentDetailsAdapter.toJson(writer, value_.cardPresentDetails)
    writer.name("amountDetails")
    nullableAmountDetailsAdapter.toJson(writer, value_.amountDetails)
    writer.name("requiresUpload")
    booleanAdapter.toJson(writer, value_.requiresUpload)
    writer.endObject()
  }
}
