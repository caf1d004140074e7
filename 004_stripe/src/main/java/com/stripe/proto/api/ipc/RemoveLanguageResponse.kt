/*
 * Models the reply to a remove-language request, holding one proto3 bool, success, at tag 1, plus
 * any unknown fields. Its ADAPTER writes the flag only when it is true and decodes tag 1 back into
 * it. Every other tag is treated as unknown bytes that are kept for re-encoding. The fields are
 * read-only, so changes go through newBuilder, the Builder setters and build, or through copy.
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

class RemoveLanguageResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val success: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveLanguageResponse, RemoveLanguageResponse.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.success = success
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemoveLanguageResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (success != other.success) return false
    return true
  }

  /**
   * Combines the two hashes as unknownFields.hashCode() * 37 + success.hashCode() and caches the
   * result in the base class; a computed value of 0 is not kept and is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + success.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // success is a plain Boolean, so it is printed without sanitizing, for example
    // RemoveLanguageResponse{success=true}.
    result += """success=$success"""
    return result.joinToString(prefix = "RemoveLanguageResponse{", separator = ", ", postfix = "}")
  }

  fun copy(success: Boolean = this.success, unknownFields: ByteString = this.unknownFields):
      RemoveLanguageResponse = RemoveLanguageResponse(success, unknownFields)

  class Builder : Message.Builder<RemoveLanguageResponse, Builder>() {
    @JvmField
    var success: Boolean = false

    fun success(success: Boolean) = apply {
      this.success = success
    }

    override fun build(): RemoveLanguageResponse = RemoveLanguageResponse(
      success = success,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveLanguageResponse> = object :
        ProtoAdapter<RemoveLanguageResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveLanguageResponse::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.RemoveLanguageResponse", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      override fun encodedSize(`value`: RemoveLanguageResponse): Int {
        var size = value.unknownFields.size
        // False is the proto3 default and is not written; true costs 2 bytes, one key byte and one
        // varint byte.
        if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveLanguageResponse) {
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
        writer.writeBytes(value.unknownFields)
      }

      // The order is reversed because this writer prepends, so tag 1 still comes before the
      // unknown fields in the final bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: RemoveLanguageResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
      }

      override fun decode(reader: ProtoReader): RemoveLanguageResponse {
        var success: Boolean = false
        // A missing tag 1 leaves success false, so a sender that omits the field and one that
        // sends false decode to the same value. If tag 1 is repeated, the last value is kept.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> success = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RemoveLanguageResponse(
          success = success,
          unknownFields = unknownFields
        )
      }

      // Leaves success unchanged and clears only the unknown fields.
      override fun redact(`value`: RemoveLanguageResponse): RemoveLanguageResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    fun build(body: Builder.() -> Unit): RemoveLanguageResponse = Builder().apply(body).build()
  }
}
