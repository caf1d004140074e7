/*
 * Defines a proto3 message that declares no fields, so every tag read from the wire is kept as raw
 * unknown bytes. Decoding stores those bytes, and both encode paths write them back unchanged, so
 * a round trip keeps the payload byte for byte. Equality, hashing, copying and building all work
 * only on these bytes.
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

class StartSpeakerSessionRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StartSpeakerSessionRequest, StartSpeakerSessionRequest.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder = Builder().also { builder ->
    builder.addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StartSpeakerSessionRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * The hash is recomputed on each call from the unknown bytes, with no caching.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The list stays empty, so the text is always "StartSpeakerSessionRequest{}", whatever bytes
    // are held.
    return result.joinToString(prefix = "StartSpeakerSessionRequest{", separator = ", ", postfix = "}")
  }

  @Suppress("DEPRECATION")
  public fun copy(unknownFields: ByteString = this.unknownFields): StartSpeakerSessionRequest =
      StartSpeakerSessionRequest(
    unknownFields = unknownFields
  )

  public class Builder :
      Message.Builder<StartSpeakerSessionRequest, Builder>() {
    // The only state a builder can hold is unknown bytes added through addUnknownFields.
    public override fun build(): StartSpeakerSessionRequest = StartSpeakerSessionRequest(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StartSpeakerSessionRequest> =
        object : ProtoAdapter<StartSpeakerSessionRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StartSpeakerSessionRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.StartSpeakerSessionRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      // The size is the length of the held bytes, so a default instance encodes to 0 bytes.
      public override fun encodedSize(value: StartSpeakerSessionRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: StartSpeakerSessionRequest) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: StartSpeakerSessionRequest) {
        // Forward and reverse writers do the same thing here, since there is no field whose order
        // could matter.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): StartSpeakerSessionRequest {
        // Every tag, whatever its number, goes to readUnknownField, so the decoded instance keeps
        // all input fields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return StartSpeakerSessionRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction leaves no bytes, so the result equals a default-constructed instance.
      public override fun redact(value: StartSpeakerSessionRequest): StartSpeakerSessionRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    public inline fun build(block: Builder.() -> Unit): StartSpeakerSessionRequest =
        Builder().apply(block).build()
  }
}
