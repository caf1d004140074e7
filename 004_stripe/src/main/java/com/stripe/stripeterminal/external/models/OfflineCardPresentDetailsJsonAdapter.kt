/*
 * Reads and writes OfflineCardPresentDetails as a JSON object of eight keys, each value handled by
 * a Moshi adapter kept in a field. The key "receipt" maps to the receiptDetails property in both
 * directions. fromJson collects values into locals and clears one bit of mask0 for each key read,
 * so the mask records which constructor parameters were supplied. All eight parameters have
 * defaults: when every key was present the regular constructor is called, and otherwise the Kotlin
 * defaults constructor is looked up by reflection once, cached in constructorRef, and given the
 * mask. toJson writes all eight keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OfflineCardPresentDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<OfflineCardPresentDetails>() {
  /**
   * The positions here are the indices returned by selectName and matched in fromJson; "receipt"
   * at index 6 fills receiptDetails.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand", "expMonth", "expYear",
      "last4", "readMethod", "cardholderName", "receipt", "preferredLocales")

  /**
   * Shared by brand, last4, readMethod and cardholderName, each of which may be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "brand")

  /**
   * Primitive int adapter: a JSON null for expMonth or expYear is rejected below rather than
   * stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "expMonth")

  private val nullableReceiptDetailsAdapter: JsonAdapter<ReceiptDetails?> =
      moshi.adapter(ReceiptDetails::class.java, emptySet(), "receiptDetails")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "preferredLocales")

  @Volatile
  private var constructorRef: Constructor<OfflineCardPresentDetails>? = null

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OfflineCardPresentDetails").append(')')
    }

  public override fun fromJson(reader: JsonReader): OfflineCardPresentDetails {
    var brand: String? = null
    // The starting 0 reaches the defaults constructor when the key is absent, but its mask bit
    // stays set in that case, so the class default is used instead.
    var expMonth: Int = 0
    var expYear: Int = 0
    var last4: String? = null
    var readMethod: String? = null
    var cardholderName: String? = null
    var receiptDetails: ReceiptDetails? = null
    var preferredLocales: List<String>? = null
    // One bit per defaulted parameter; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the name is not in options; both the name and the value are skipped, so unknown
      // keys are ignored.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          brand = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> {
          expMonth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expMonth",
              "expMonth", reader)
          mask0 = mask0 and -3
        }
        2 -> {
          expYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expYear",
              "expYear", reader)
          mask0 = mask0 and -5
        }
        3 -> {
          last4 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          readMethod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        5 -> {
          cardholderName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -33
        }
        6 -> {
          receiptDetails = nullableReceiptDetailsAdapter.fromJson(reader)
          mask0 = mask0 and -65
        }
        7 -> {
          // A JSON null is refused here, so preferredLocales is non-null whenever bit 7 (value
          // 128) has been cleared.
          preferredLocales = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "preferredLocales", "preferredLocales", reader)
          mask0 = mask0 and -129
        }
        else -> {
          // Unknown name, skip.
        }
      }
    }
    reader.endObject()
    // -256 is -1 with bits 0 through 7 cleared, meaning all eight keys were read, so the cast of
    // preferredLocales below never meets null. A missing expYear, for example, leaves bit 2 set
    // and gives -252.
    return if (mask0 == -256) {
      // All parameters with defaults are set, invoke the constructor directly
      OfflineCardPresentDetails(
          brand = brand,
          expMonth = expMonth,
          expYear = expYear,
          last4 = last4,
          readMethod = readMethod,
          cardholderName = cardholderName,
          receiptDetails = receiptDetails,
          preferredLocales = preferredLocales as List<String>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OfflineCardPresentDetails> = this.constructorRef ?:
          OfflineCardPresentDetails::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, ReceiptDetails::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments come in declared order, then mask0, so the constructor replaces each
      // parameter whose bit is still set with its default, then null for the marker slot.
      localConstructor.newInstance(
          brand,
          expMonth,
          expYear,
          last4,
          readMethod,
          cardholderName,
          receiptDetails,
          preferredLocales,
          mask0,
          null
      )
    }
  }

  /**
   * Accepts only non-null values; the exception message points callers to nullSafe for nullable
   * values.
   */
  public override fun toJson(writer: JsonWriter, value_: OfflineCardPresentDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value_.brand)
    writer.name("expMonth")
    intAdapter.toJson(writer, value_.expMonth)
    writer.name("expYear")
    intAdapter.toJson(writer, value_.expYear)
    writer.name("last4")
    nullableStringAdapter.toJson(writer, value_.last4)
    writer.name("readMethod")
    nullableStringAdapter.toJson(writer, value_.readMethod)
    writer.name("cardholderName")
    nullableStringAdapter.toJson(writer, value_.cardholderName)
    // Written under "receipt", the same key that fromJson reads into receiptDetails, so the output
    // reads back in.
    writer.name("receipt")
    nullableReceiptDetailsAdapter.toJson(writer, value_.receiptDetails)
    writer.name("preferredLocales")
    listOfStringAdapter.toJson(writer, value_.preferredLocales)
    writer.endObject()
  }
}
