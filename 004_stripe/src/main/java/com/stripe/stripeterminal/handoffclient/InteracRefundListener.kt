/*
 * Turns the reader's payment-method query response for an Interac refund into payment-method data.
 * On error, it finishes the reader activity and then reports the failure.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

internal class InteracRefundListener(
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val controller: HandoffReaderController,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryPaymentMethodResponse>
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(adapter) {
    /**
     * The request is always marked online here, whatever the response holds.
     */
    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        onPaymentCollected(controller.newIpData(result, isOfflineRequest = false))
    }

    /**
     * The reader activity is finished before onFailure runs, so the callback sees the activity
     * already closed.
     */
    override fun handleException(e: TerminalException) {
        controller.finishReaderActivity()
        onFailure(e)
    }
}
