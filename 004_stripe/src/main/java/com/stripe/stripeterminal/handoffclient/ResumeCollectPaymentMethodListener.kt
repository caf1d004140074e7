package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

/**
 * A [HandoffAidlRpcListener] that passes the collected payment method to onPaymentCollected,
 * or finishes the reader activity and calls onFailure when the request fails.
 */
internal class ResumeCollectPaymentMethodListener(
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val controller: HandoffReaderController,
    private val offlineDetails: OfflineDetails?,
    private val onFailure: (TerminalException) -> Unit,
    ipAdapter: ProtoAdapter<QueryPaymentMethodResponse>,
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(ipAdapter) {

    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        // The flag passed to newIpData is true exactly when offlineDetails was given.
        onPaymentCollected(controller.newIpData(result, offlineDetails != null))
    }

    override fun handleException(e: TerminalException) {
        // The reader activity is finished before onFailure runs, so onFailure sees it already
        // closed.
        controller.finishReaderActivity()
        onFailure(e)
    }
}
