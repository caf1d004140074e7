/*
 * Converts routing priorities between the SDK model and the proto REST model. It serializes one
 * value with the shared Moshi instance and parses that JSON as the other type, so both types must
 * agree on their JSON shape.
 */
package com.stripe.jvmcore.terminal.requestfactories

import com.squareup.moshi.Moshi
import com.squareup.wire.WireJsonAdapterFactory
import com.stripe.json.createEnumJsonAdapterWithFallback
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.RoutingPriority

object ProtoConverter {
    /**
     * Identity values, that is defaults such as zero or empty, are written out, so fields equal to
     * their default still reach the JSON that the target type reads.
     */
    val moshi: Moshi =
        Moshi.Builder()
            .add(WireJsonAdapterFactory(writeIdentityValues = true))
            .add(
                PaymentIntentStatus::class.java,
                createEnumJsonAdapterWithFallback(PaymentIntentStatus::class.java, null),
            )
            .build()

    // Converts between model types by round-tripping through JSON
    private fun <Input : Any, Output : Any> convert(
        input: Input,
        outputType: Class<Output>,
    ): Output {
        val inputAdapter = moshi.adapter(input.javaClass)
        val inputJson = inputAdapter.toJson(input)
        val outputAdapter = moshi.adapter(outputType)
        // If the JSON decodes to null, the !! throws NullPointerException instead of returning
        // null.
        return outputAdapter.fromJson(
            inputJson,
        )!!
    }

    fun RoutingPriority.toProtoPriority() = convert(this, PaymentMethodOptions.RoutingPriority::class.java)

    fun PaymentMethodOptions.RoutingPriority.toSdkPriority() =
        convert(this, com.stripe.stripeterminal.external.models.RoutingPriority::class.java)
}
