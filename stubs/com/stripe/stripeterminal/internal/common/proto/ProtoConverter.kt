// Stand-in for the card-reader SDK's proto-to-model converter (not served).
package com.stripe.stripeterminal.internal.common.proto

import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse.DeclineError
import com.stripe.proto.model.rest.PaymentIntentPb
import com.stripe.proto.model.rest.SetupIntentPb
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException

object ProtoConverter {
    /**
     * Copies only the id, so status stays null; the SDK's converter also maps status.
     */
    fun toSdkPaymentIntent(paymentIntent: PaymentIntentPb): PaymentIntent = PaymentIntent(paymentIntent.id)

    fun toSdkSetupIntent(setupIntent: SetupIntentPb): SetupIntent = SetupIntent(setupIntent.id)

    fun DeclineError?.toTerminalException(): TerminalException =
        TerminalException(TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API, this?.message ?: "Declined", null)
}
