// Stand-in for the card-reader SDK's accessibility proto (not served): the talkback session status
// message, with no known fields; what it is sent with is kept as unknown fields.
package com.stripe.proto.api.ipc

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class AccessibilityUpdate {
    class TalkbackSessionStatus(
        unknownFields: ByteString = ByteString.EMPTY,
    ) : Message<TalkbackSessionStatus, Nothing>(ADAPTER, unknownFields) {
        @Deprecated("Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
        override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build")

        override fun equals(other: Any?): Boolean = other is TalkbackSessionStatus && unknownFields == other.unknownFields

        override fun hashCode(): Int = unknownFields.hashCode()

        override fun toString(): String = "TalkbackSessionStatus{}"

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<TalkbackSessionStatus> = object : ProtoAdapter<TalkbackSessionStatus>(
                FieldEncoding.LENGTH_DELIMITED, TalkbackSessionStatus::class, null, Syntax.PROTO_3, null, null,
            ) {
                override fun encodedSize(value: TalkbackSessionStatus): Int = value.unknownFields.size

                override fun encode(writer: ProtoWriter, value: TalkbackSessionStatus) = writer.writeBytes(value.unknownFields)

                override fun encode(writer: ReverseProtoWriter, value: TalkbackSessionStatus) = writer.writeBytes(value.unknownFields)

                override fun decode(reader: ProtoReader): TalkbackSessionStatus =
                    TalkbackSessionStatus(reader.forEachTag { reader.readUnknownField(it) })

                override fun redact(value: TalkbackSessionStatus): TalkbackSessionStatus = TalkbackSessionStatus()
            }
        }
    }
}
