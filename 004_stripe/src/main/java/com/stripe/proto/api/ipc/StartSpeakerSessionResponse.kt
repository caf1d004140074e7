/*
 * Defines an immutable proto3 message that reports whether a speaker session started, together
 * with an optional talkback session status. Instances are created through the constructor, `copy`,
 * `Builder`, or the `build` DSL. `ADAPTER` turns them into wire bytes and back. Fields still at
 * their default value are left out of the encoding. Tags the decoder does not recognize are kept
 * in `unknownFields`, so re-encoding carries them through, and `equals`, `hashCode` and
 * `newBuilder` all account for them.
 */
package com.stripe.proto.api.ipc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class StartSpeakerSessionResponse(
    success: Boolean = false,
    sessionStatus: AccessibilityUpdate.TalkbackSessionStatus? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<StartSpeakerSessionResponse, StartSpeakerSessionResponse.Builder>(ADAPTER, unknownFields) {
    /**
     * With OMIT_IDENTITY, a `false` value is never written, so a decoded `false` cannot be told
     * apart from a field that was absent.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    @JvmField
    public val success: Boolean = success

    /**
     * A null value means absent and is not written. The `${'$'}` produces a literal dollar sign,
     * which forms the binary name of the nested status type whose `ADAPTER` is used.
     */
    @WireField(
        tag = 2,
        adapter =
                "com.stripe.proto.api.ipc.AccessibilityUpdate${'$'}TalkbackSessionStatus#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    @JvmField
    public val sessionStatus: AccessibilityUpdate.TalkbackSessionStatus? = sessionStatus

    /**
     * Carries the unknown fields into the builder, so that calling `build()` after editing still
     * preserves data this class did not recognize.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.success = success
        builder.sessionStatus = sessionStatus
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * The unknown fields take part in the comparison, so two messages with identical known fields
     * but different unrecognized bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StartSpeakerSessionResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (success != other.success) return false
        if (sessionStatus != other.sessionStatus) return false
        return true
    }

    /**
     * The result is cached in the inherited `hashCode` field, with 0 meaning "not yet computed",
     * so a hash that really equals 0 is recomputed on every call. Each field is folded in with a
     * multiplier of 37; for example, `success = true` adds `Boolean.hashCode` (1231).
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + success.hashCode()
            result = result * 37 + (sessionStatus?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * `success` is always printed, while `sessionStatus` appears only when it is non-null. Unknown
     * fields are never shown.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "success=$success"
        if (sessionStatus != null) result +=
                "sessionStatus=$sessionStatus"
        return result.joinToString(prefix = "StartSpeakerSessionResponse{", separator = ", ",
                postfix = "}")
    }

    public fun copy(
        success: Boolean = this.success,
        sessionStatus: AccessibilityUpdate.TalkbackSessionStatus? = this.sessionStatus,
        unknownFields: ByteString = this.unknownFields
    ): StartSpeakerSessionResponse = StartSpeakerSessionResponse(success, sessionStatus, unknownFields)

    /**
     * A mutable counterpart whose defaults match the constructor's defaults.
     */
    class Builder :
            Message.Builder<StartSpeakerSessionResponse, Builder>() {
        @JvmField
        public var success: Boolean = false

        @JvmField
        public var sessionStatus: AccessibilityUpdate.TalkbackSessionStatus? = null

        public fun success(success: Boolean):
                Builder = apply { this.success = success }

        public fun sessionStatus(sessionStatus: AccessibilityUpdate.TalkbackSessionStatus?):
                Builder = apply { this.sessionStatus = sessionStatus }

        // Attaches any unknown fields gathered through `addUnknownFields`, for example those
        // copied in by `newBuilder`.
        public override fun build(): StartSpeakerSessionResponse = StartSpeakerSessionResponse(
            success = success,
            sessionStatus = sessionStatus,
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        public val ADAPTER: ProtoAdapter<StartSpeakerSessionResponse> = object :
                ProtoAdapter<StartSpeakerSessionResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            StartSpeakerSessionResponse::class, 
            "type.googleapis.com/com.stripe.proto.api.ipc.StartSpeakerSessionResponse", 
            Syntax.PROTO_3, 
            null, 
            "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
        ) {
            // Must apply the same skip rules as `encode`, so that the size it reports matches the
            // bytes actually written. For example, `success = true` with no status and no unknown
            // fields gives 1 tag byte plus 1 value byte, for a size of 2.
            override fun encodedSize(value: StartSpeakerSessionResponse): Int {
                var size = value.unknownFields.size
                if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
                if (value.sessionStatus != null) size +=
                        AccessibilityUpdate.TalkbackSessionStatus.ADAPTER.encodedSizeWithTag(2, value.sessionStatus)
                return size
            }

            override fun encode(writer: ProtoWriter, value: StartSpeakerSessionResponse) {
                // The forward writer emits tag 1, then tag 2, then the unknown bytes.
                if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
                if (value.sessionStatus != null) AccessibilityUpdate.TalkbackSessionStatus.ADAPTER.encodeWithTag(writer, 2, value.sessionStatus)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds its output from back to front, so the order here is
            // inverted in order to yield the same byte layout as the forward `encode`.
            override fun encode(writer: ReverseProtoWriter, value: StartSpeakerSessionResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.sessionStatus != null) AccessibilityUpdate.TalkbackSessionStatus.ADAPTER.encodeWithTag(writer, 2, value.sessionStatus)
                if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
            }

            override fun decode(reader: ProtoReader): StartSpeakerSessionResponse {
                var success: Boolean = false
                var sessionStatus: AccessibilityUpdate.TalkbackSessionStatus? = null
                // Iterates over every tag in the input and returns the bytes that
                // `readUnknownField` saved for unrecognized tags. If a tag is repeated, the last
                // value read wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> success = ProtoAdapter.BOOL.decode(reader)
                        2 -> sessionStatus = AccessibilityUpdate.TalkbackSessionStatus.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return StartSpeakerSessionResponse(
                    success = success,
                    sessionStatus = sessionStatus,
                    unknownFields = unknownFields
                )
            }

            // Redacts the nested status through its own adapter and drops all unknown fields;
            // `success` is kept as it is.
            override fun redact(value: StartSpeakerSessionResponse): StartSpeakerSessionResponse = value.copy(
                sessionStatus = value.sessionStatus?.let(AccessibilityUpdate.TalkbackSessionStatus.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Runs `body` on a fresh builder, then builds the message.
         */
        public fun build(body: Builder.() -> Unit): StartSpeakerSessionResponse = Builder().apply(body).build()
    }
}
