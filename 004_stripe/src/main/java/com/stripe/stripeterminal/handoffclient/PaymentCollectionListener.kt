/*
 * Handles the reader's answer to a payment-method query during payment collection, and logs the
 * intent context on both outcomes. On success, the controller converts the response into
 * payment-method data, which goes to onPaymentCollected. On an exception, the error is logged, the
 * reader activity is finished, and only then is onFailure called.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

/**
 * intentId, updatePaymentIntent and offlineBehavior are used only in log entries, while
 * offlineDetails also decides the request mode.
 */
internal class PaymentCollectionListener(
    private val controller: HandoffReaderController,
    private val intentId: String,
    private val updatePaymentIntent: Boolean,
    private val offlineDetails: OfflineDetails?,
    private val offlineBehavior: OfflineBehavior?,
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryPaymentMethodResponse>
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(adapter) {
    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        controller.logger.i("startPaymentCollection - handleResponseContent",
            "intentId" to intentId,
            "updatePaymentIntent" to updatePaymentIntent,
            "offlineDetails" to offlineDetails,
            "offlineBehavior" to offlineBehavior,
            "result" to result)
        // Only the presence of offlineDetails sets the flag. Any non-null value, even with a null
        // offlineBehavior, gives isOfflineRequest = true, and null gives false.
        onPaymentCollected(
            controller.newIpData(
                result,
                isOfflineRequest = offlineDetails != null
            )
        )
    }

    override fun handleException(e: TerminalException) {
        controller.logger.e("startPaymentCollection - handleException",
            e,
            "intentId" to intentId,
            "updatePaymentIntent" to updatePaymentIntent,
            "offlineDetails" to offlineDetails,
            "offlineBehavior" to offlineBehavior)
        // Finishing comes before onFailure, so callers react only after the activity is closed.
        controller.finishReaderActivity()
        onFailure(e)
    }
}
