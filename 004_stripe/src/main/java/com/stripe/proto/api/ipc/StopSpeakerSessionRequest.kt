/*
 * Defines a proto3 message with no declared fields, so its only content is whatever unknown fields
 * it was decoded with. `ADAPTER` treats every incoming tag as unknown and writes those bytes back
 * out unchanged. Equality, hashing and the builder depend only on these unknown bytes.
 */
package com.stripe.proto.api.ipc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class StopSpeakerSessionRequest(
    unknownFields: ByteString = ByteString.EMPTY
) : Message<StopSpeakerSessionRequest, StopSpeakerSessionRequest.Builder>(ADAPTER, unknownFields) {
    /**
     * Passes the unknown fields along, so that rebuilding keeps the original bytes.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StopSpeakerSessionRequest) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    /**
     * Unlike messages that have fields, this hash is not cached; it is computed from the unknown
     * bytes on every call.
     */
    override fun hashCode(): Int = unknownFields.hashCode()

    /**
     * Returns the same text regardless of the unknown fields it holds.
     */
    override fun toString(): String = "StopSpeakerSessionRequest{}"

    public fun copy(unknownFields: ByteString = this.unknownFields): StopSpeakerSessionRequest =
            StopSpeakerSessionRequest(unknownFields)

    class Builder : Message.Builder<StopSpeakerSessionRequest, Builder>() {
        public override fun build(): StopSpeakerSessionRequest = StopSpeakerSessionRequest(
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        public val ADAPTER: ProtoAdapter<StopSpeakerSessionRequest> = object :
                ProtoAdapter<StopSpeakerSessionRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            StopSpeakerSessionRequest::class, 
            "type.googleapis.com/com.stripe.proto.api.ipc.StopSpeakerSessionRequest", 
            Syntax.PROTO_3, 
            null, 
            "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
        ) {
            // The size is exactly the length of the unknown bytes; with none, it is 0.
            override fun encodedSize(value: StopSpeakerSessionRequest): Int {
                var size = value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, value: StopSpeakerSessionRequest) {
                writer.writeBytes(value.unknownFields)
            }

            // There is only one block to write, so the reverse writer produces the same output as
            // the forward one.
            override fun encode(writer: ReverseProtoWriter, value: StopSpeakerSessionRequest) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): StopSpeakerSessionRequest {
                // Every tag goes to `readUnknownField`, so all the input ends up in
                // `unknownFields`.
                val unknownFields = reader.forEachTag(reader::readUnknownField)
                return StopSpeakerSessionRequest(
                    unknownFields = unknownFields
                )
            }

            // Drops all unknown bytes, leaving a message that is equal to an empty
            // `StopSpeakerSessionRequest()`.
            override fun redact(value: StopSpeakerSessionRequest): StopSpeakerSessionRequest =
                    value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        public fun build(body: Builder.() -> Unit): StopSpeakerSessionRequest = Builder().apply(body).build()
    }
}
