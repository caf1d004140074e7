/*
 * Defines a proto3 reply message with one boolean result at tag 1, plus any unrecognised tags kept
 * as raw bytes. The generated adapter in the companion object reads bytes into an instance and
 * writes an instance back out. Callers can build instances directly, through copy, or through the
 * Builder and the build DSL. A false result is treated as absent, so it costs no bytes and decodes
 * back to false.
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

class SpeakInstructionalMessageResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val success: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SpeakInstructionalMessageResponse, SpeakInstructionalMessageResponse.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder = Builder().also { builder ->
    builder.success = success

    // Without this, a message rebuilt through the builder would lose the tags it could not parse,
    // and it would no longer equal the original.
    builder.addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SpeakInstructionalMessageResponse) return false
    // Equality needs both the preserved bytes and success to match; comparing the bytes first
    // exits early when they differ.
    if (unknownFields != other.unknownFields) return false
    if (success != other.success) return false
    return true
  }

  public override fun hashCode(): Int {
    // A stored hash of 0 is read as "not computed", so a message whose real hash is 0 recomputes
    // it on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + success.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """success=$success"""
    return result.joinToString(prefix = "SpeakInstructionalMessageResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to this instance's value, so copy(success = true) keeps the unknown
   * bytes and changes only the flag.
   */
  @Suppress("DEPRECATION")
  public fun copy(success: Boolean = this.success, unknownFields: ByteString = this.unknownFields):
      SpeakInstructionalMessageResponse = SpeakInstructionalMessageResponse(
    success = success,
    unknownFields = unknownFields
  )

  public class Builder :
      Message.Builder<SpeakInstructionalMessageResponse, Builder>() {
    @JvmField
    public var success: Boolean = false

    public fun success(success: Boolean): Builder = apply { this.success = success }

    // buildUnknownFields gathers whatever addUnknownFields put into the builder, so an empty
    // builder yields success false and no extra bytes.
    public override fun build(): SpeakInstructionalMessageResponse =
        SpeakInstructionalMessageResponse(success, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SpeakInstructionalMessageResponse> =
        object : ProtoAdapter<SpeakInstructionalMessageResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SpeakInstructionalMessageResponse::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.SpeakInstructionalMessageResponse", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      public override fun encodedSize(value: SpeakInstructionalMessageResponse): Int {
        var size = value.unknownFields.size
        // A true result sizes to 2 plus the unknown bytes, a key byte for tag 1 and a one-byte
        // varint, while false adds nothing.
        if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SpeakInstructionalMessageResponse) {
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: SpeakInstructionalMessageResponse) {
        // Writing the unknown bytes before the field is needed because this writer prepends, which
        // leaves field 1 first in the output.
        writer.writeBytes(value.unknownFields)
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
      }

      public override fun decode(reader: ProtoReader): SpeakInstructionalMessageResponse {
        var success: Boolean = false
        // forEachTag returns the bytes that readUnknownField gathered for every tag other than 1.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> success = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SpeakInstructionalMessageResponse(
          success = success,
          unknownFields = unknownFields
        )
      }

      public override fun redact(value: SpeakInstructionalMessageResponse):
          SpeakInstructionalMessageResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Runs the block on a fresh Builder, then builds; fields the block does not set keep their
     * defaults.
     */
    public inline fun build(block: Builder.() -> Unit): SpeakInstructionalMessageResponse =
        Builder().apply(block).build()
  }
}
