/*
 * Defines a proto3 request message that carries a text string and a speech processing mode, and
 * converts it to and from the protobuf wire format. Instances can be created with the constructor,
 * with the Builder, or with the build block, and they are compared by value. The companion ADAPTER
 * writes only fields that differ from their defaults and rebuilds an instance from tags when
 * decoding. Unrecognised tags and unrecognised enum numbers are kept as raw unknownFields, so they
 * survive a decode and re-encode.
 */
package com.stripe.proto.api.ipc

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import com.stripe.proto.api.ipc.SpeakInstructionalMessageRequest.ProcessingMode.NONE
import okio.ByteString

public class SpeakInstructionalMessageRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  public val message: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.stripe.proto.api.ipc.SpeakInstructionalMessageRequest${'$'}ProcessingMode#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  public val processingMode: ProcessingMode = NONE,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SpeakInstructionalMessageRequest, SpeakInstructionalMessageRequest.Builder>(ADAPTER,
    unknownFields) {
  /**
   * The builder also receives the unknown fields, so calling build() on it yields a message equal
   * to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.message = message
    builder.processingMode = processingMode
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown fields are part of equality, so two messages with the same text and mode but different
   * unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SpeakInstructionalMessageRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    if (processingMode != other.processingMode) return false
    return true
  }

  /**
   * The hash is cached in super.hashCode, and 0 means it has not been computed yet. If the
   * computed hash happens to be 0, it is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + message.hashCode()
      result = result * 37 + processingMode.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The message text is passed through sanitize before it goes into the string output.
    result += """message=${sanitize(message)}"""
    result += """processingMode=$processingMode"""
    return result.joinToString(prefix = "SpeakInstructionalMessageRequest{", separator = ", ",
        postfix = "}")
  }

  /**
   * Any argument that is left out keeps this instance's value, including its unknown fields.
   */
  public fun copy(
    message: String = this.message,
    processingMode: ProcessingMode = this.processingMode,
    unknownFields: ByteString = this.unknownFields,
  ): SpeakInstructionalMessageRequest = SpeakInstructionalMessageRequest(message, processingMode,
      unknownFields)

  public class Builder : Message.Builder<SpeakInstructionalMessageRequest, Builder>() {
    @JvmField
    public var message: String = ""

    @JvmField
    public var processingMode: ProcessingMode = NONE

    public fun message(message: String): Builder = apply { this.message = message }

    public fun processingMode(processingMode: ProcessingMode): Builder = apply {
        this.processingMode = processingMode }

    // buildUnknownFields() gathers whatever was added through addUnknownFields, for example the
    // bytes copied in by newBuilder.
    public override fun build(): SpeakInstructionalMessageRequest = SpeakInstructionalMessageRequest(message,
        processingMode, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SpeakInstructionalMessageRequest> = object :
        ProtoAdapter<SpeakInstructionalMessageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SpeakInstructionalMessageRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.SpeakInstructionalMessageRequest", 
      PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      // This must skip exactly the same fields as encode, or the length prefix will not match the
      // bytes written. For example, a message with "" and NONE and no unknown fields has a size of
      // 0.
      public override fun encodedSize(`value`: SpeakInstructionalMessageRequest): Int {
        var size = value.unknownFields.size
        if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.message)
        if (value.processingMode != NONE) size += ProcessingMode.ADAPTER.encodedSizeWithTag(2,
            value.processingMode)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: SpeakInstructionalMessageRequest):
          Unit {
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
        if (value.processingMode != NONE) ProcessingMode.ADAPTER.encodeWithTag(writer, 2,
            value.processingMode)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its output from the end, so the steps run in the opposite order.
      // The final bytes are field 1, then field 2, then the unknown fields, the same as the
      // forward encode.
      public override fun encode(writer: ReverseProtoWriter,
          `value`: SpeakInstructionalMessageRequest): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.processingMode != NONE) ProcessingMode.ADAPTER.encodeWithTag(writer, 2,
            value.processingMode)
        if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message)
      }

      public override fun decode(reader: ProtoReader): SpeakInstructionalMessageRequest {
        var message: String = ""
        var processingMode: ProcessingMode = NONE
        // forEachTag returns the unknown-field bytes recorded during the loop, including those
        // added in the enum catch below.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message = ProtoAdapter.STRING.decode(reader)
            // An enum number outside 0 to 2, such as 5, leaves processingMode at NONE. The raw
            // value is stored as a varint under tag 2, so re-encoding writes it back.
            2 -> try {
              processingMode = ProcessingMode.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SpeakInstructionalMessageRequest(
          message = message,
          processingMode = processingMode,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are dropped, and the message text is kept as it is.
      public override fun redact(`value`: SpeakInstructionalMessageRequest):
          SpeakInstructionalMessageRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Runs the block on a new Builder and then builds it, so any field the block does not set
     * keeps its default.
     */
    public fun build(body: Builder.() -> Unit): SpeakInstructionalMessageRequest =
        Builder().apply(body).build()
  }

  /**
   * Each constant's number is its wire value, and NONE (0) is the default that the adapters leave
   * out of the encoded bytes.
   */
  public enum class ProcessingMode(
    override val `value`: Int,
  ) : WireEnum {
    NONE(0),
    ASSERTIVE(1),
    POLITE(2),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ProcessingMode> = object :
          EnumAdapter<ProcessingMode>(ProcessingMode::class, PROTO_3, NONE) {
        public override fun fromValue(`value`: Int): ProcessingMode? = ProcessingMode.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): ProcessingMode? = when (value) {
        0 -> NONE
        1 -> ASSERTIVE
        2 -> POLITE
        else -> null
      }
    }
  }
}
