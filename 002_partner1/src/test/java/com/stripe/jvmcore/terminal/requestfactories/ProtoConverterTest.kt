/*
 * Checks, for every RoutingPriority constant, that toProtoPriority gives the proto constant with
 * the same name and that toSdkPriority maps it back. The two enums must therefore keep matching
 * names in both directions.
 */
package com.stripe.jvmcore.terminal.requestfactories

import com.stripe.jvmcore.terminal.requestfactories.ProtoConverter.toProtoPriority
import com.stripe.jvmcore.terminal.requestfactories.ProtoConverter.toSdkPriority
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.stripeterminal.external.models.RoutingPriority
import org.junit.Assert.assertEquals
import org.junit.Test

class ProtoConverterTest {
    @Test
    fun routingPriorityIsConvertedBothWays() {
        for (priority in RoutingPriority.entries) {
            val proto = priority.toProtoPriority()
            assertEquals(PaymentMethodOptions.RoutingPriority.valueOf(priority.name), proto)
            assertEquals(priority, proto.toSdkPriority())
        }
    }
}
