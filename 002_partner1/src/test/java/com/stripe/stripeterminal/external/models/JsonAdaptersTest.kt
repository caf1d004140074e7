/*
 * Writes each model to JSON with the Moshi adapter for its runtime class and reads it back, both
 * with and without nulls. It then checks that absent keys take constructor defaults, that unknown
 * keys are skipped, and the exact JsonDataException messages for required fields that are null or
 * missing.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.Date

/** The checked-in JSON adapters, found by Moshi through the models' @JsonClass. */
class JsonAdaptersTest {
    /**
     * Moshi has no built-in adapter for java.util.Date, and OfflineDetails and
     * SetupIntentOfflineDetails carry Date fields.
     */
    private val moshi = Moshi.Builder().add(Date::class.java, Rfc3339DateJsonAdapter()).build()

    /**
     * This payment method is also nested inside SetupError below, so it is checked both alone and
     * nested.
     */
    private val paymentMethod = PaymentMethod(
        "pm_1", created = 7L, customer = "cus_1", livemode = true, metadata = mapOf("k" to "v"),
        type = PaymentMethodType.WECHAT_PAY, wechatPayDetails = WechatPayDetails("loc", "rdr", "tx"),
    )
    /**
     * The card is nested in both offline details models and also checked alone; its null argument
     * exercises the null path.
     */
    private val card = OfflineCardPresentDetails("visa", 12, 2030, "4242", "contact_emv", "A B", null, listOf("en"))

    /**
     * Several models pass explicit nulls, so the two passes in the round-trip test take different
     * constructor paths.
     */
    private val models: List<Any> = listOf(
        Wallet("apple_pay"),
        Surcharge(50L, "available"),
        SurchargeDetails(25L),
        CardPresentOptions(
            true, false, CardPresentRoutingOptions(RoutingPriority.DOMESTIC, listOf(RoutingPriority.INTERNATIONAL)),
            "automatic", DynamicCurrencyConversionOptions(100L, "eur", 1.1f, 2f, 1.2f, null, 0.5f, 3f),
            Surcharge(10L, "enabled"), CardPresentRequestPartialAuthorization.IF_AVAILABLE,
        ),
        Charge("ch_1", amount = 500L, captured = true, currency = "usd", metadata = mapOf("order" to "9"),
            paymentIntentId = "pi_1", authorizationCode = "123456"),
        GeneratedFrom(charge = "ch_1", setupAttempt = "seta_1"),
        paymentMethod,
        Refund("re_1", 300L, "ch_1", "usd", null, null, "pi_1", "requested_by_customer", 9L, "succeeded",
            null, null, null, "1234-5678", null, null),
        OfflineDetails("of_1", Date(1_700_000_000_000L), card, null, true),
        SetupIntentOfflineDetails(null, Date(1_700_000_000_000L), card, true),
        card,
        SetupError("card_declined", null, null, "declined", null, paymentMethod, "card_present", SetupErrorType.CARD_ERROR),
        NextAction("wechat_pay_display_qr_code", WechatPayDisplayQrCode("d", "h", "i", "p", "s")),
    )

    @Test
    fun eachModelIsWrittenAndReadBack() {
        for (model in models) {
            // The cast to Class<Any> lets one adapter variable serve every model type.
            @Suppress("UNCHECKED_CAST")
            val adapter = moshi.adapter(model.javaClass as Class<Any>)
            // every key present: the plain constructor; nulls left out: the defaults constructor
            assertEquals(model, adapter.fromJson(adapter.serializeNulls().toJson(model)))
            // Without serializeNulls, null properties are left out of the JSON and must come back
            // through their defaults.
            assertEquals(model, adapter.fromJson(adapter.toJson(model)))
        }
    }

    @Test
    fun absentFieldsTakeTheirDefaultsAndUnknownOnesAreSkipped() {
        // The unknown "extra" key with an array value is skipped, and every field except id keeps
        // its Charge constructor default.
        assertEquals(Charge("ch_1"), moshi.adapter(Charge::class.java).fromJson("""{"id":"ch_1","extra":[1]}"""))
        // Key order in the JSON does not matter.
        assertEquals(PaymentMethod("pm_1", created = 3L),
            moshi.adapter(PaymentMethod::class.java).fromJson("""{"created":3,"id":"pm_1"}"""))
        // The only key present is expYear.
        assertEquals(OfflineCardPresentDetails(expYear = 2031),
            moshi.adapter(OfflineCardPresentDetails::class.java).fromJson("""{"expYear":2031}"""))
        // An empty object yields SurchargeDetails(null).
        assertEquals(SurchargeDetails(null), moshi.adapter(SurchargeDetails::class.java).fromJson("{}"))
    }

    @Test
    fun nullOrMissingRequiredFieldsAreReported() {
        // Returns the message of the JsonDataException that fromJson throws.
        fun message(type: Class<*>, json: String) =
            assertThrows(JsonDataException::class.java) { moshi.adapter(type).fromJson(json) }.message
        // An explicit null for the non-null id is reported at its own path, $.id.
        assertEquals("Non-null value 'id' was null at \$.id", message(Charge::class.java, """{"id":null}"""))
        // the primitive adapter itself refuses the null
        assertEquals("Expected a long but was NULL at path \$.amount",
            message(Charge::class.java, """{"id":"ch_1","amount":null}"""))
        // A missing required key is reported at the object's path, $, rather than at the key.
        assertEquals("Required value 'id' missing at \$", message(Refund::class.java, """{"amount":1}"""))
        // Every other required key is present, so fxAsOf is the one named.
        assertEquals("Required value 'fxAsOf' missing at \$", message(DynamicCurrencyConversionOptions::class.java,
            """{"amount":1,"currency":"eur","transactionFxRate":1,"transactionMarkupPercent":1,"cardholderRate":1}"""))
        // The Kotlin property is data_ while the JSON key is data; the message gives both.
        assertEquals("Required value 'data_' (JSON name 'data') missing at \$",
            message(WechatPayDisplayQrCode::class.java, "{}"))
        // Only storedAt is named for an empty object, which fits OfflineDetails(storedAt = ...)
        // being built elsewhere with every other argument left out.
        assertEquals("Required value 'storedAt' missing at \$", message(OfflineDetails::class.java, "{}"))
    }
}
