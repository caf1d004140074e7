/*
 * Turns the cancel-collect-SetupIntent-payment-method RPC callback into a coroutine result by
 * completing the deferred awaited in awaitCancelCollectSetupIntentPaymentMethod.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * It shares CancelCollectPaymentMethodResponse as its response type and passes that type's Wire
 * adapter to the base listener.
 */
internal class CancelCollectSetupIntentPaymentMethodListener(
    private val deferred: CompletableDeferred<Unit>,
    adapter: ProtoAdapter<CancelCollectPaymentMethodResponse>
) : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(adapter) {
    public override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
        deferred.complete(Unit)
    }

    /**
     * The awaiting coroutine rethrows e, and whichever handler runs first decides the outcome.
     */
    public override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
