// Stand-in for the card-reader SDK's proto model (not served): only its routing priority enum,
// in Wire's enum form.
package com.stripe.proto.model.rest

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

class PaymentMethodOptions {
    enum class RoutingPriority(override val value: Int) : WireEnum {
        DOMESTIC(0),
        INTERNATIONAL(1),
        ;

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<RoutingPriority> =
                object : EnumAdapter<RoutingPriority>(RoutingPriority::class, Syntax.PROTO_3, DOMESTIC) {
                    override fun fromValue(value: Int): RoutingPriority? = entries.firstOrNull { it.value == value }
                }
        }
    }
}
