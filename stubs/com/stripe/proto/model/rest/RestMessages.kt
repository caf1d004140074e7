// Stand-ins for the card-reader SDK's REST proto models (not served): only the fields the
// handoff client and its converters read.
package com.stripe.proto.model.rest

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.StandInAdapter
import com.stripe.proto.StandInMessage
import okio.ByteString

class PaymentIntentPb(
    @JvmField val id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<PaymentIntentPb>(ADAPTER, unknownFields) {
    override val fields get() = listOf(id)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(PaymentIntentPb::class, listOf(ProtoAdapter.STRING)) { v, u -> PaymentIntentPb(v[0] as String, u) }
    }
}

class SetupIntentPb(
    @JvmField val id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<SetupIntentPb>(ADAPTER, unknownFields) {
    override val fields get() = listOf(id)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(SetupIntentPb::class, listOf(ProtoAdapter.STRING)) { v, u -> SetupIntentPb(v[0] as String, u) }
    }
}

class ReaderCollectedData(
    @JvmField val text: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<ReaderCollectedData>(ADAPTER, unknownFields) {
    override val fields get() = listOf(text)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(ReaderCollectedData::class, listOf(ProtoAdapter.STRING)) { v, u -> ReaderCollectedData(v[0] as String, u) }
    }
}
