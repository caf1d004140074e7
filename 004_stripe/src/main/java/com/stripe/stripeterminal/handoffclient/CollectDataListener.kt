/*
 * Passes collected reader data to the onDataCollected callback. On any failure it first finishes
 * the reader activity through the controller and then calls onFailure. Results flow through these
 * two callbacks rather than through a deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.model.rest.ReaderCollectedData
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * A listener for `collectData` responses.
 */
internal class CollectDataListener(
    private val onDataCollected: (ReaderCollectedData) -> Unit,
    private val controller: HandoffReaderController,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryCollectDataResponse>
) : HandoffAidlRpcListener<QueryCollectDataResponse>(adapter) {

    override fun handleResponseContent(result: QueryCollectDataResponse) {
        val collectedData = result.collected_data
        // A reply without collected_data counts as a failure, and it goes through handleException
        // so the activity is still finished.
        if (collectedData != null) {
            onDataCollected(collectedData)
        } else {
            handleException(
                TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "No collected data found in response"
                )
            )
        }
    }

    override fun handleException(e: TerminalException) {
        // The activity is finished before onFailure runs, both for RPC errors and for empty
        // replies.
        controller.finishReaderActivity()
        onFailure(e)
    }
}
