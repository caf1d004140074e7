/*
 * Represents an IPC request message that declares no fields, so its only content is whatever
 * unknown fields came in on the wire. The companion ADAPTER decodes every incoming tag into
 * unknownFields and encodes those bytes back unchanged. Equality, hashing, copy and the Builder
 * all work on that single ByteString.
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

class GetStringRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStringRequest, GetStringRequest.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with the stored unknown fields so that a rebuilt message carries the same
   * bytes.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStringRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Unlike the messages that have fields, this hash is not cached and is recomputed on every call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "GetStringRequest{}"

  fun copy(unknownFields: ByteString = this.unknownFields): GetStringRequest =
      GetStringRequest(unknownFields)

  class Builder : Message.Builder<GetStringRequest, Builder>() {
    override fun build(): GetStringRequest = GetStringRequest(
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetStringRequest> = object :
        ProtoAdapter<GetStringRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStringRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.GetStringRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      // The size is just the unknown-field byte count, because there is no known field to add.
      override fun encodedSize(`value`: GetStringRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetStringRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetStringRequest) {
        writer.writeBytes(value.unknownFields)
      }

      // Each tag is read as unknown, so any tagged data in the payload is kept and written out
      // again by encode.
      override fun decode(reader: ProtoReader): GetStringRequest {
        val unknownFields = reader.forEachTag { tag ->
          reader.readUnknownField(tag)
        }
        return GetStringRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown fields and leaves an empty message.
      override fun redact(`value`: GetStringRequest): GetStringRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Applies the lambda to a fresh Builder and builds it; for example, build { } gives a message
     * with no unknown fields.
     */
    fun build(body: Builder.() -> Unit): GetStringRequest = Builder().apply(body).build()
  }
}
