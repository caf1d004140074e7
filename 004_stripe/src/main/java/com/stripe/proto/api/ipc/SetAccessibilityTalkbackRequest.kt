/*
 * Defines a proto3 message with one boolean field, tag 1, and keeps any tags it does not recognise
 * as raw bytes. Instances come from the constructor, from the Builder or from ADAPTER.decode, and
 * the three paths end in the same constructor. ADAPTER turns instances into bytes and back, and
 * the Message base class uses it for serialization. A false value is never written, so a default
 * instance and an instance whose field was absent on the wire decode to equal objects.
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

/**
 * The flag defaults to false, which is the proto3 identity value; OMIT_IDENTITY marks that false
 * is left off the wire.
 */
class SetAccessibilityTalkbackRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val enable: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SetAccessibilityTalkbackRequest, SetAccessibilityTalkbackRequest.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder = Builder().also { builder ->
    builder.enable = enable

    // Carrying the unknown bytes into the builder means build() returns a message equal to this
    // one, with no tags from a newer schema lost.
    builder.addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SetAccessibilityTalkbackRequest) return false
    // Two messages with the same flag are still unequal when their preserved unknown bytes differ.
    if (unknownFields != other.unknownFields) return false
    if (enable != other.enable) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 means not yet computed; with unknownFields hash
    // h and enable true the result is h*37 + 1231, using Boolean's hash of 1231 for true and 1237
    // for false.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + enable.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Only the declared field is printed; unknown bytes never appear in the text.
    result += """enable=$enable"""
    return result.joinToString(prefix = "SetAccessibilityTalkbackRequest{", separator = ", ", postfix = "}")
  }

  @Suppress("DEPRECATION")
  public fun copy(enable: Boolean = this.enable, unknownFields: ByteString = this.unknownFields):
      SetAccessibilityTalkbackRequest = SetAccessibilityTalkbackRequest(
    enable = enable,
    unknownFields = unknownFields
  )

  public class Builder :
      Message.Builder<SetAccessibilityTalkbackRequest, Builder>() {
    @JvmField
    public var enable: Boolean = false

    public fun enable(enable: Boolean): Builder = apply { this.enable = enable }

    public override fun build(): SetAccessibilityTalkbackRequest =
        SetAccessibilityTalkbackRequest(enable, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SetAccessibilityTalkbackRequest> =
        object : ProtoAdapter<SetAccessibilityTalkbackRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SetAccessibilityTalkbackRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.SetAccessibilityTalkbackRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      public override fun encodedSize(value: SetAccessibilityTalkbackRequest): Int {
        var size = value.unknownFields.size
        // With enable false only the unknown bytes count, so a default message sizes to 0; true
        // adds 2 bytes, one for the key (tag 1, varint: 8) and one for the value.
        if (value.enable != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.enable)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SetAccessibilityTalkbackRequest) {
        if (value.enable != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enable)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the unknown bytes are written first
      // to land after field 1, giving the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: SetAccessibilityTalkbackRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.enable != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enable)
      }

      public override fun decode(reader: ProtoReader): SetAccessibilityTalkbackRequest {
        var enable: Boolean = false
        // If tag 1 is absent, enable stays false; if it repeats, each read overwrites the last, so
        // the final value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> enable = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SetAccessibilityTalkbackRequest(
          enable = enable,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only the unknown bytes; enable is kept because it is not marked redacted.
      public override fun redact(value: SetAccessibilityTalkbackRequest):
          SetAccessibilityTalkbackRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    public inline fun build(block: Builder.() -> Unit): SetAccessibilityTalkbackRequest =
        Builder().apply(block).build()
  }
}
