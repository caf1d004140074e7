// Stand-ins for the card-reader SDK's reader config protos (not served): the feature flags the
// reader sends (their content kept as unknown fields) and the reader settings the handoff client reads.
package com.stripe.proto.model.config

import com.squareup.wire.ProtoAdapter
import com.stripe.proto.StandInAdapter
import com.stripe.proto.StandInMessage
import okio.ByteString

class ReaderFeatureFlags(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<ReaderFeatureFlags>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(ReaderFeatureFlags::class, emptyList()) { _, u -> ReaderFeatureFlags(u) }
    }
}

class ReaderSettingsPb(
    @JvmField val talkback_enabled: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<ReaderSettingsPb>(ADAPTER, unknownFields) {
    override val fields get() = listOf(talkback_enabled)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(ReaderSettingsPb::class, listOf(ProtoAdapter.BOOL)) { v, u -> ReaderSettingsPb(v[0] as Boolean, u) }
    }
}
