/*
 * Converts NextAction to and from a JSON object with the keys "type" and "wechatPayDisplayQrCode",
 * passing each value to an adapter obtained from the Moshi instance. fromJson reads into locals
 * and a bit mask, then builds the object one of two ways. If every defaulted parameter was read,
 * it calls the plain constructor. Otherwise it calls Kotlin's defaults constructor, found by
 * reflection once and then cached. toJson writes both keys in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NextActionJsonAdapter(moshi: Moshi) : JsonAdapter<NextAction>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "wechatPayDisplayQrCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableWechatPayDisplayQrCodeAdapter:
      JsonAdapter<WechatPayDisplayQrCode?> =
      moshi.adapter(WechatPayDisplayQrCode::class.java, emptySet(), "wechatPayDisplayQrCode")

  /**
   * Filled on the first read that needs the defaults constructor and reused after that; volatile
   * so that other threads see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<NextAction>? = null

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("NextAction").append(')')
    }

  public override fun fromJson(reader: JsonReader): NextAction {
    var type: String? = null
    var wechatPayDisplayQrCode: WechatPayDisplayQrCode? = null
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
          // type has no default, so it gets no mask bit; an explicit JSON null throws here, while
          // an absent key is caught when the object is constructed.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          wechatPayDisplayQrCode = nullableWechatPayDisplayQrCodeAdapter.fromJson(reader)
          // Clears bit 1, which is the position of wechatPayDisplayQrCode among the constructor
          // parameters: -1 and -3 gives -3.
          mask0 = mask0 and -3
        }
        else -> {
          // Unknown name, skip.
        }
      }
    }
    reader.endObject()
    // -3 means bit 1 was cleared. If the key is absent, the mask stays -1 and the defaults
    // constructor supplies the parameter's default value instead of the null local.
    return if (mask0 == -3) {
      // All parameters with defaults are set, invoke the constructor directly
      NextAction(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          wechatPayDisplayQrCode = wechatPayDisplayQrCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NextAction> = this.constructorRef ?:
          NextAction::class.java.getDeclaredConstructor(String::class.java,
          WechatPayDisplayQrCode::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments follow the declared parameters, then the mask telling which defaults to
      // apply, then null for the marker parameter.
      localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          wechatPayDisplayQrCode,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: NextAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("wechatPayDisplayQrCode")
    nullableWechatPayDisplayQrCodeAdapter.toJson(writer, value_.wechatPayDisplayQrCode)
    writer.endObject()
  }
}
