// Stand-ins for the card-reader SDK's handoff proto messages (not served): only the fields the
// handoff client reads, on the shared stand-in message base.
package com.stripe.proto.api.sdk

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum
import com.stripe.proto.StandInAdapter
import com.stripe.proto.StandInMessage
import com.stripe.proto.model.config.ReaderSettingsPb
import com.stripe.proto.model.rest.PaymentIntentPb
import com.stripe.proto.model.rest.ReaderCollectedData
import com.stripe.proto.model.rest.SetupIntentPb
import com.stripe.proto.standInEnumAdapter
import okio.ByteString

class CreateConnectionTokenRequest(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CreateConnectionTokenRequest>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CreateConnectionTokenRequest::class, emptyList()) { _, u -> CreateConnectionTokenRequest(u) }
    }
}

class ActivateTerminalResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<ActivateTerminalResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(ActivateTerminalResponse::class, emptyList()) { _, u -> ActivateTerminalResponse(u) }
    }
}

class DiscoverReadersResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<DiscoverReadersResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(DiscoverReadersResponse::class, emptyList()) { _, u -> DiscoverReadersResponse(u) }
    }
}

class CancelCollectDataResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CancelCollectDataResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelCollectDataResponse::class, emptyList()) { _, u -> CancelCollectDataResponse(u) }
    }
}

class CancelCollectPaymentMethodResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CancelCollectPaymentMethodResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelCollectPaymentMethodResponse::class, emptyList()) { _, u -> CancelCollectPaymentMethodResponse(u) }
    }
}

class CancelConfirmInteracRefundResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CancelConfirmInteracRefundResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelConfirmInteracRefundResponse::class, emptyList()) { _, u -> CancelConfirmInteracRefundResponse(u) }
    }
}

class CancelConfirmPaymentIntentResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CancelConfirmPaymentIntentResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelConfirmPaymentIntentResponse::class, emptyList()) { _, u -> CancelConfirmPaymentIntentResponse(u) }
    }
}

class CancelConfirmSetupIntentResponse(unknownFields: ByteString = ByteString.EMPTY) : StandInMessage<CancelConfirmSetupIntentResponse>(ADAPTER, unknownFields) {
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelConfirmSetupIntentResponse::class, emptyList()) { _, u -> CancelConfirmSetupIntentResponse(u) }
    }
}

class CreateConnectionTokenResponse(
    @JvmField val connection_token: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<CreateConnectionTokenResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(connection_token)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CreateConnectionTokenResponse::class, listOf(ProtoAdapter.STRING)) { v, u -> CreateConnectionTokenResponse(v[0] as String, u) }
    }
}

class CancelPaymentIntentResponse(
    @JvmField val payment_intent: PaymentIntentPb? = null,
    @JvmField val error_message: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<CancelPaymentIntentResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(payment_intent, error_message)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelPaymentIntentResponse::class, listOf(PaymentIntentPb.ADAPTER, ProtoAdapter.STRING)) { v, u -> CancelPaymentIntentResponse(v[0] as PaymentIntentPb?, v[1] as String, u) }
    }
}

class CreatePaymentIntentResponse(
    @JvmField val payment_intent: PaymentIntentPb? = null,
    @JvmField val error_message: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<CreatePaymentIntentResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(payment_intent, error_message)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CreatePaymentIntentResponse::class, listOf(PaymentIntentPb.ADAPTER, ProtoAdapter.STRING)) { v, u -> CreatePaymentIntentResponse(v[0] as PaymentIntentPb?, v[1] as String, u) }
    }
}

class CancelSetupIntentResponse(
    @JvmField val setup_intent: SetupIntentPb? = null,
    @JvmField val error_message: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<CancelSetupIntentResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(setup_intent, error_message)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CancelSetupIntentResponse::class, listOf(SetupIntentPb.ADAPTER, ProtoAdapter.STRING)) { v, u -> CancelSetupIntentResponse(v[0] as SetupIntentPb?, v[1] as String, u) }
    }
}

class CreateSetupIntentResponse(
    @JvmField val setup_intent: SetupIntentPb? = null,
    @JvmField val error_message: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<CreateSetupIntentResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(setup_intent, error_message)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(CreateSetupIntentResponse::class, listOf(SetupIntentPb.ADAPTER, ProtoAdapter.STRING)) { v, u -> CreateSetupIntentResponse(v[0] as SetupIntentPb?, v[1] as String, u) }
    }
}

class GetReaderSettingsResponse(
    @JvmField val response: ReaderSettingsPb? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<GetReaderSettingsResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(response)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(GetReaderSettingsResponse::class, listOf(ReaderSettingsPb.ADAPTER)) { v, u -> GetReaderSettingsResponse(v[0] as ReaderSettingsPb?, u) }
    }
}

class SetReaderSettingsResponse(
    @JvmField val response: ReaderSettingsPb? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<SetReaderSettingsResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(response)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(SetReaderSettingsResponse::class, listOf(ReaderSettingsPb.ADAPTER)) { v, u -> SetReaderSettingsResponse(v[0] as ReaderSettingsPb?, u) }
    }
}

class QueryCollectDataResponse(
    @JvmField val collected_data: ReaderCollectedData? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<QueryCollectDataResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(collected_data)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(QueryCollectDataResponse::class, listOf(ReaderCollectedData.ADAPTER)) { v, u -> QueryCollectDataResponse(v[0] as ReaderCollectedData?, u) }
    }
}

class QueryPaymentMethodResponse(
    @JvmField val payment_method_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<QueryPaymentMethodResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(payment_method_id)
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(QueryPaymentMethodResponse::class, listOf(ProtoAdapter.STRING)) { v, u -> QueryPaymentMethodResponse(v[0] as String, u) }
    }
}

class QueryPaymentIntentNextActionsResponse(
    @JvmField val payment_intent: PaymentIntentPb? = null,
    @JvmField val decline_response: DeclineResponse? = null,
    @JvmField val next_actions_error: NextActionsError? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<QueryPaymentIntentNextActionsResponse>(ADAPTER, unknownFields) {
    override val fields get() = listOf(payment_intent, decline_response, next_actions_error)

    class DeclineResponse(
        @JvmField val error: DeclineError? = null,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<DeclineResponse>(ADAPTER, unknownFields) {
        override val fields get() = listOf(error)
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(DeclineResponse::class, listOf(DeclineError.ADAPTER)) { v, u -> DeclineResponse(v[0] as DeclineError?, u) }
        }
    }

    class DeclineError(
        @JvmField val code: String = "",
        @JvmField val message: String = "",
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<DeclineError>(ADAPTER, unknownFields) {
        override val fields get() = listOf(code, message)
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(DeclineError::class, listOf(ProtoAdapter.STRING, ProtoAdapter.STRING)) { v, u -> DeclineError(v[0] as String, v[1] as String, u) }
        }
    }

    class NextActionsError(
        @JvmField val message: String = "",
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<NextActionsError>(ADAPTER, unknownFields) {
        override val fields get() = listOf(message)
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(NextActionsError::class, listOf(ProtoAdapter.STRING)) { v, u -> NextActionsError(v[0] as String, u) }
        }
    }
    companion object {
        @JvmField
        val ADAPTER = StandInAdapter(QueryPaymentIntentNextActionsResponse::class, listOf(PaymentIntentPb.ADAPTER, DeclineResponse.ADAPTER, NextActionsError.ADAPTER)) { v, u -> QueryPaymentIntentNextActionsResponse(v[0] as PaymentIntentPb?, v[1] as DeclineResponse?, v[2] as NextActionsError?, u) }
    }
}

class OnReaderUpdate(
    @JvmField val card_status_changed: OnCardStatusChanged? = null,
    @JvmField val offline_status_details_changed: OnOfflineStatusDetailsChanged? = null,
    @JvmField val reader_event: String? = null,
    @JvmField val token_status_changed: OnTokenStatusChanged? = null,
    @JvmField val reader_feature_flags_bytes: ByteString? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : StandInMessage<OnReaderUpdate>(ADAPTER, unknownFields) {
    override val fields get() = listOf(card_status_changed, offline_status_details_changed, reader_event, token_status_changed, reader_feature_flags_bytes)

    class OnCardStatusChanged(
        @JvmField val card_status: CardStatus = CardStatus.UNKNOWN,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<OnCardStatusChanged>(ADAPTER, unknownFields) {
        override val fields get() = listOf(card_status)

        enum class CardStatus(override val value: Int) : WireEnum {
            UNKNOWN(0), CARD_INSERTED(1), CARD_REMOVED(2);

            companion object {
                @JvmField
                val ADAPTER = standInEnumAdapter(CardStatus::class, entries.toTypedArray())
            }
        }
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(OnCardStatusChanged::class, listOf(CardStatus.ADAPTER)) { v, u -> OnCardStatusChanged(v[0] as CardStatus, u) }
        }
    }

    class OnOfflineStatusDetailsChanged(
        @JvmField val offline_stats: Int = 0,
        @JvmField val network_status: String = "",
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<OnOfflineStatusDetailsChanged>(ADAPTER, unknownFields) {
        override val fields get() = listOf(offline_stats, network_status)
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(OnOfflineStatusDetailsChanged::class, listOf(ProtoAdapter.INT32, ProtoAdapter.STRING)) { v, u -> OnOfflineStatusDetailsChanged(v[0] as Int, v[1] as String, u) }
        }
    }

    class OnTokenStatusChanged(
        @JvmField val token_status: TerminalHeartbeatResponse.ConnectionTokenStatus = TerminalHeartbeatResponse.ConnectionTokenStatus.UNKNOWN,
        unknownFields: ByteString = ByteString.EMPTY,
    ) : StandInMessage<OnTokenStatusChanged>(ADAPTER, unknownFields) {
        override val fields get() = listOf(token_status)
        companion object {
            @JvmField
            val ADAPTER = StandInAdapter(OnTokenStatusChanged::class, listOf(TerminalHeartbeatResponse.ConnectionTokenStatus.ADAPTER)) { v, u -> OnTokenStatusChanged(v[0] as TerminalHeartbeatResponse.ConnectionTokenStatus, u) }
        }
    }
    companion object {
        /**
         * An empty reader_event or reader_feature_flags_bytes does not round-trip in this stub.
         * Encoding skips it as the identity value, and decoding turns it into null. Wire's
         * generated code, by contrast, writes and reads back a nullable field that is set but
         * empty.
         */
        @JvmField
        val ADAPTER = StandInAdapter(OnReaderUpdate::class, listOf(OnCardStatusChanged.ADAPTER, OnOfflineStatusDetailsChanged.ADAPTER, ProtoAdapter.STRING, OnTokenStatusChanged.ADAPTER, ProtoAdapter.BYTES)) { v, u -> OnReaderUpdate(v[0] as OnCardStatusChanged?, v[1] as OnOfflineStatusDetailsChanged?, (v[2] as String).ifEmpty { null }, v[3] as OnTokenStatusChanged?, (v[4] as ByteString).takeIf { it.size > 0 }, u) }
    }
}

class TerminalHeartbeatResponse {
    enum class ConnectionTokenStatus(override val value: Int) : WireEnum {
        UNKNOWN(0), VALID(1), REQUIRED(2);

        companion object {
            @JvmField
            val ADAPTER = standInEnumAdapter(ConnectionTokenStatus::class, entries.toTypedArray())
        }
    }
}
