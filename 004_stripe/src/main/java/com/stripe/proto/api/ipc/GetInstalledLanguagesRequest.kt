/*
 * Defines a proto3 request message with no declared fields, whose only content is any unknown tags
 * carried through decoding. The companion ADAPTER reads every incoming tag as unknown and writes
 * those bytes back unchanged, so a round trip keeps fields it cannot parse. Builder, newBuilder
 * and copy only move that byte string between instances.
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

class GetInstalledLanguagesRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetInstalledLanguagesRequest, GetInstalledLanguagesRequest.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetInstalledLanguagesRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * With no declared fields, the hash is just that of the unknown bytes, and it is recomputed on
   * each call rather than cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The list is never filled, so this always yields GetInstalledLanguagesRequest{}, even when
    // unknown fields are present.
    return result.joinToString(prefix = "GetInstalledLanguagesRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): GetInstalledLanguagesRequest =
      GetInstalledLanguagesRequest(unknownFields)

  public class Builder : Message.Builder<GetInstalledLanguagesRequest,
      Builder>() {
    override fun build(): GetInstalledLanguagesRequest = GetInstalledLanguagesRequest(
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetInstalledLanguagesRequest> = object :
        ProtoAdapter<GetInstalledLanguagesRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetInstalledLanguagesRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.GetInstalledLanguagesRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      override fun encodedSize(`value`: GetInstalledLanguagesRequest): Int {
        // The encoded size is exactly the unknown byte count, so an instance decoded from an empty
        // buffer has size 0.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetInstalledLanguagesRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetInstalledLanguagesRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GetInstalledLanguagesRequest {
        // Every tag is routed to readUnknownField, and forEachTag returns the collected bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return GetInstalledLanguagesRequest(
          unknownFields = unknownFields
        )
      }

      // Redaction leaves a message with no content, equal to a default instance.
      override fun redact(`value`: GetInstalledLanguagesRequest): GetInstalledLanguagesRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    public inline fun build(body: Builder.() -> Unit): GetInstalledLanguagesRequest =
        Builder().apply(body).build()
  }
}
