/*
 * Converts SetupIntentOfflineDetails to and from JSON objects keyed "id", "storedAt",
 * "cardPresentDetails" and "requiresUpload". While reading, fromJson clears a bit in mask for each
 * optional key it sees. It then hands the collected values and that mask to the class's
 * default-argument constructor, which it finds by reflection and caches in constructorRef.
 * "storedAt" must be present and non-null, and "requiresUpload" may be absent but not null. toJson
 * writes all four keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class SetupIntentOfflineDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SetupIntentOfflineDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "storedAt",
      "cardPresentDetails", "requiresUpload")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "storedAt")

  private val nullableOfflineCardPresentDetailsAdapter: JsonAdapter<OfflineCardPresentDetails?> =
      moshi.adapter(OfflineCardPresentDetails::class.java, emptySet(), "cardPresentDetails")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "requiresUpload")

  /**
   * Volatile so that a constructor found on one thread is seen by the others; two threads that
   * race both do the same lookup and store an equal result.
   */
  @Volatile
  private var constructorRef: Constructor<SetupIntentOfflineDetails>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SetupIntentOfflineDetails").append(')')
  }

  override fun fromJson(reader: JsonReader): SetupIntentOfflineDetails {
    var id: String? = null
    var storedAt: Date? = null
    var cardPresentDetails: OfflineCardPresentDetails? = null
    // When the key is absent, its mask bit stays set, so the constructor's own default for
    // requiresUpload is used rather than this false.
    var requiresUpload: Boolean = false
    // Every bit starts set. Bit 0 tracks id, bit 2 tracks cardPresentDetails and bit 3 tracks
    // requiresUpload; a cleared bit means the key appeared in the JSON, even if its value was
    // null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x00000001.inv()
        }
        // storedAt clears no bit because it is required: a null value fails here, and a missing
        // key fails when the object is built.
        1 -> storedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storedAt",
            "storedAt", reader)
        2 -> {
          cardPresentDetails = nullableOfflineCardPresentDetailsAdapter.fromJson(reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          requiresUpload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "requiresUpload", "requiresUpload", reader)
          mask = mask and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == 0xffffffe2.toInt()) {
      // All parameters present, can use constructor directly
      return SetupIntentOfflineDetails(
          id = id,
          storedAt = storedAt ?: throw Util.missingProperty("storedAt", "storedAt", reader),
          cardPresentDetails = cardPresentDetails,
          requiresUpload = requiresUpload
      )
    } else {
       // Reflectively invoke synthetic constructor with just the non-default arguments
       @Suppress("UNCHECKED_CAST")
       val localConstructor = this.constructorRef ?: SetupIntentOfflineDetails::class.java.getDeclaredConstructor(String::class.java,
           Date::class.java, OfflineCardPresentDetails::class.java, Boolean::class.javaPrimitiveType,
           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
           // The constructor is cached after the first lookup so later reads skip reflection. The
           // signature looked up (four properties, an int mask and the marker) must be changed
           // whenever the properties change.
           this.constructorRef = it
         }
       // For example, JSON with only "storedAt" and "requiresUpload" clears bit 3 alone, giving
       // 0xfffffff7. Bits 0 and 2 are still set, so id and cardPresentDetails take their declared
       // defaults, and the trailing null fills the marker parameter.
       return localConstructor.newInstance(
          id,
          storedAt ?: throw Util.missingProperty("storedAt", "storedAt", reader),
          cardPresentDetails,
          requiresUpload,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SetupIntentOfflineDetails?) {
    // Null top-level values are rejected here and need a nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("storedAt")
    // storedAt is written through the Date adapter obtained from Moshi, so its JSON form is
    // whatever that adapter produces.
    dateAdapter.toJson(writer, value.storedAt)
    writer.name("cardPresentDetails")
    nullableOfflineCardPresentDetailsAdapter.toJson(writer, value.cardPresentDetails)
    writer.name("requiresUpload")
    booleanAdapter.toJson(writer, value.requiresUpload)
    writer.endObject()
  }
}
