/*
 * Holds a proto3 request message with no declared fields, so its only content is whatever
 * unrecognised wire bytes it carries. The companion ADAPTER writes those bytes back out unchanged,
 * and on decode it collects every tag it meets into unknownFields. As a result, a freshly built
 * request encodes to zero bytes. The Builder, copy and decode all end in the one-argument
 * constructor.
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

public class GetBooleanRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetBooleanRequest, GetBooleanRequest.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetBooleanRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * This hash is not cached, unlike the messages with fields, so it rehashes unknownFields on
   * every call.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * With no fields to list, joinToString on the empty list gives just prefix and postfix, so the
   * output is always GetBooleanRequest{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "GetBooleanRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): GetBooleanRequest =
      GetBooleanRequest(unknownFields)

  public class Builder : Message.Builder<GetBooleanRequest, Builder>() {
    public override fun build(): GetBooleanRequest = GetBooleanRequest(
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetBooleanRequest> = object :
        ProtoAdapter<GetBooleanRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetBooleanRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.GetBooleanRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      // The size is just the length of the unknown bytes, so an empty request is 0 bytes.
      public override fun encodedSize(value: GetBooleanRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GetBooleanRequest) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: GetBooleanRequest) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): GetBooleanRequest {
        // Every tag goes through readUnknownField, because no tag number belongs to a declared
        // field.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return GetBooleanRequest(
          unknownFields = unknownFields
        )
      }

      // Clearing unknownFields leaves an empty request that is equal to GetBooleanRequest(), since
      // equality looks only at unknownFields.
      public override fun redact(`value`: GetBooleanRequest): GetBooleanRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Lets callers build the request in one expression. The body can only add unknown fields,
     * since the Builder declares none of its own.
     */
    @JvmName("build")
    public inline fun build(body: Builder.() -> Unit): GetBooleanRequest = Builder().apply(body).build()
  }
}
