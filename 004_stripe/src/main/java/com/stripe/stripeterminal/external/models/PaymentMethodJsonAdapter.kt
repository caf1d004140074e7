/*
 * Converts PaymentMethod objects to and from JSON objects through Moshi, handing each property to
 * a per-type adapter built once in the constructor. fromJson reads keys in any order into locals
 * and records in an Int bitmask which optional keys appeared. It then calls the primary
 * constructor directly if all nine optional keys were present. Otherwise it calls a reflectively
 * found constructor that takes the mask. toJson writes the same ten keys back in a fixed order.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentMethodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentMethod>() {
    /**
     * selectName returns the index of the matched name, and the when branches in fromJson are
     * numbered to this list. Reordering or inserting a key must therefore be mirrored there and in
     * the mask bits.
     */
    private val options = JsonReader.Options.of("id", "card", "cardPresent", "created",
            "customer", "livemode", "metadata", "type", "interacPresent", "wechatPay")

    /**
     * The last string argument here and below names the property in Moshi's error messages. The
     * "cardPresent" and "interacPresent" values both go through the one CardPresentDetails
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableCardDetailsAdapter: JsonAdapter<CardDetails?> = moshi.adapter(CardDetails::class.java, emptySet(),
            "cardDetails")
    private val nullableCardPresentDetailsAdapter: JsonAdapter<CardPresentDetails?> = moshi.adapter(CardPresentDetails::class.java,
            emptySet(), "cardPresentDetails")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "created")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customer")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "livemode")
    private val nullableMapOfStringStringAdapter = moshi.adapter<Map<String, String>?>(Types.newParameterizedType(
            Map::class.java, String::class.java, String::class.java), emptySet(), "metadata")
    private val nullablePaymentMethodTypeAdapter: JsonAdapter<PaymentMethodType?> = moshi.adapter(PaymentMethodType::class.java,
            emptySet(), "type")
    private val nullableWechatPayDetailsAdapter: JsonAdapter<WechatPayDetails?> = moshi.adapter(WechatPayDetails::class.java,
            emptySet(), "wechatPayDetails")

    @Volatile
    private var constructorRef: Constructor<PaymentMethod>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(PaymentMethod)"
    }

    /**
     * An explicit JSON null for id, created or livemode throws unexpectedNull, and a missing id
     * throws missingProperty. A null for any other key is stored as it is.
     */
    override fun fromJson(reader: JsonReader): PaymentMethod {
        var id: String? = null
        var cardDetails: CardDetails? = null
        var cardPresentDetails: CardPresentDetails? = null
        // created and livemode start at 0 and false as non-null placeholders. If their keys never
        // appear, their bits stay set, which sends the build to the mask-taking constructor.
        var created: Long? = 0
        var customer: String? = null
        var livemode: Boolean? = false
        var metadata: Map<String, String>? = null
        var type: PaymentMethodType? = null
        var interacPresentDetails: CardPresentDetails? = null
        var wechatPayDetails: WechatPayDetails? = null
        // Starts with all 32 bits set. Bits 1 to 9 stand for the nine keys after id, and each is
        // cleared when its key is read. Bit 0 is never touched, since id is checked on its own.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    cardDetails = nullableCardDetailsAdapter.fromJson(reader)
                    // Clearing bit 1 (value 2) records that "card" was present, even when its
                    // value was null.
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    cardPresentDetails = nullableCardPresentDetailsAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    created = longAdapter.fromJson(reader)
                    if (created == null) {
                        throw Util.unexpectedNull("created", "created", reader)
                    }
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    customer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    livemode = booleanAdapter.fromJson(reader)
                    if (livemode == null) {
                        throw Util.unexpectedNull("livemode", "livemode", reader)
                    }
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    metadata = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    type = nullablePaymentMethodTypeAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    interacPresentDetails = nullableCardPresentDetailsAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    wechatPayDetails = nullableWechatPayDetailsAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is -1 with bits 1 to 9 (0x3FE) cleared, so it is reached only when all nine
        // keys after id were read. For example, JSON with only "id" and "type" leaves the mask at
        // 0xffffff7f, which fails this test.
        if (mask == 0xfffffc01.toInt()) {
            return PaymentMethod(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    cardDetails = cardDetails,
                    cardPresentDetails = cardPresentDetails,
                    created = created!!,
                    customer = customer,
                    livemode = livemode!!,
                    metadata = metadata,
                    type = type,
                    interacPresentDetails = interacPresentDetails,
                    wechatPayDetails = wechatPayDetails
            )
        } else {
            // Looks up the constructor taking the ten properties plus the Int mask and
            // Util.DEFAULT_CONSTRUCTOR_MARKER. A set mask bit tells it to use that parameter's
            // declared default.
            val localConstructor = constructorRef ?: PaymentMethod::class.java.getDeclaredConstructor(String::class.java, CardDetails::class.java, CardPresentDetails::class.java, Long::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, Map::class.java, PaymentMethodType::class.java, CardPresentDetails::class.java, WechatPayDetails::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    cardDetails,
                    cardPresentDetails,
                    created,
                    customer,
                    livemode,
                    metadata,
                    type,
                    interacPresentDetails,
                    wechatPayDetails,
                    mask,
                    null
            )
        }
    }

    /**
     * Writes every key, even when its value is null, using the same names as options, so output
     * read back by fromJson reaches the same branches.
     */
    override fun toJson(writer: JsonWriter, value_: PaymentMethod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("card")
        nullableCardDetailsAdapter.toJson(writer, value_.cardDetails)
        writer.name("cardPresent")
        nullableCardPresentDetailsAdapter.toJson(writer, value_.cardPresentDetails)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.name("customer")
        nullableStringAdapter.toJson(writer, value_.customer)
        writer.name("livemode")
        booleanAdapter.toJson(writer, value_.livemode)
        writer.name("metadata")
        nullableMapOfStringStringAdapter.toJson(writer, value_.metadata)
        writer.name("type")
        nullablePaymentMethodTypeAdapter.toJson(writer, value_.type)
        writer.name("interacPresent")
        nullableCardPresentDetailsAdapter.toJson(writer, value_.interacPresentDetails)
        writer.name("wechatPay")
        nullableWechatPayDetailsAdapter.toJson(writer, value_.wechatPayDetails)
        writer.endObject()
    }
}
