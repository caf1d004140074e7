/*
 * Holds an immutable proto3 message with three strings, version, absoluteFilePath and mode, plus
 * any bytes from tags it does not recognise. The companion ADAPTER turns it into protobuf bytes
 * and back. Callers make instances through the constructor, copy, a Builder's build, or
 * ADAPTER.decode, and all of these end in the same constructor. Encoding skips any field equal to
 * the empty string, so an empty value and an absent one decode to the same object. Unknown bytes
 * are kept in unknownFields and written back out, so they survive a decode-then-encode round trip.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Each field defaults to the empty string, and OMIT_IDENTITY marks that this proto3 default is not
 * written. The tags 1 to 3 here must match the numbers ADAPTER uses below.
 */
public class ApplySettingsRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  public val version: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  public val absoluteFilePath: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  @JvmField
  public val mode: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ApplySettingsRequest, ApplySettingsRequest.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the three fields and the retained unknown bytes into a fresh Builder, so calling
   * build() on an untouched builder yields an object equal to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.version = version
    builder.absoluteFilePath = absoluteFilePath
    builder.mode = mode
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality is structural and includes unknownFields. Two requests with the same strings but
   * different retained unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ApplySettingsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (version != other.version) return false
    if (absoluteFilePath != other.absoluteFilePath) return false
    if (mode != other.mode) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    // The result is cached in the inherited hashCode field. A computed value of 0 looks the same
    // as "not yet computed", so such an instance recomputes on every call; since the fields are
    // immutable, it gets the same answer.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding the next field, so moving the same value to a
      // different field generally changes the hash.
      result = result * 37 + version.hashCode()
      result = result * 37 + absoluteFilePath.hashCode()
      result = result * 37 + mode.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * All three fields are listed even when empty, unlike the encoder, which drops empty strings.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """version=${sanitize(version)}"""
    result += """absoluteFilePath=${sanitize(absoluteFilePath)}"""
    result += """mode=${sanitize(mode)}"""
    return result.joinToString(prefix = "ApplySettingsRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value. Redact relies on this to clear only
   * unknownFields.
   */
  public fun copy(
    version: String = this.version,
    absoluteFilePath: String = this.absoluteFilePath,
    mode: String = this.mode,
    unknownFields: ByteString = this.unknownFields,
  ): ApplySettingsRequest = ApplySettingsRequest(version, absoluteFilePath, mode, unknownFields)

  /**
   * This is the mutable counterpart used by newBuilder and the companion build DSL. Fields can be
   * assigned directly or through the chaining setters, each of which returns the same builder.
   */
  public class Builder : Message.Builder<ApplySettingsRequest, Builder>() {
    @JvmField
    public var version: String = ""

    @JvmField
    public var absoluteFilePath: String = ""

    @JvmField
    public var mode: String = ""

    public fun version(version: String): Builder {
      this.version = version
      return this
    }

    public fun absoluteFilePath(absoluteFilePath: String): Builder {
      this.absoluteFilePath = absoluteFilePath
      return this
    }

    public fun mode(mode: String): Builder {
      this.mode = mode
      return this
    }

    // Combines the current field values with the unknown bytes added through addUnknownFields into
    // a new immutable request.
    public override fun build(): ApplySettingsRequest = ApplySettingsRequest(
      version = version,
      absoluteFilePath = absoluteFilePath,
      mode = mode,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ApplySettingsRequest> = object :
        ProtoAdapter<ApplySettingsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ApplySettingsRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.ApplySettingsRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      // The size must match the bytes that encode produces. For example, version "1.0" with the
      // other fields empty and no unknown bytes gives 1 tag byte + 1 length byte + 3 content bytes
      // = 5.
      public override fun encodedSize(value: ApplySettingsRequest): Int {
        var size = value.unknownFields.size
        if (value.version != "") size += STRING.encodedSizeWithTag(1, value.version)
        if (value.absoluteFilePath != "") size += STRING.encodedSizeWithTag(2, value.absoluteFilePath)
        if (value.mode != "") size += STRING.encodedSizeWithTag(3, value.mode)
        return size
      }

      // The forward writer emits fields in tag order 1, 2, 3 and writes the retained unknown bytes
      // last.
      public override fun encode(writer: ProtoWriter, `value`: ApplySettingsRequest) {
        if (value.version != "") STRING.encodeWithTag(writer, 1, value.version)
        if (value.absoluteFilePath != "") STRING.encodeWithTag(writer, 2, value.absoluteFilePath)
        if (value.mode != "") STRING.encodeWithTag(writer, 3, value.mode)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run backwards, unknown
      // bytes first and then tags 3, 2, 1. This yields the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: ApplySettingsRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.mode != "") STRING.encodeWithTag(writer, 3, value.mode)
        if (value.absoluteFilePath != "") STRING.encodeWithTag(writer, 2, value.absoluteFilePath)
        if (value.version != "") STRING.encodeWithTag(writer, 1, value.version)
      }

      public override fun decode(reader: ProtoReader): ApplySettingsRequest {
        // The locals start at the proto3 defaults, so a tag that never appears decodes as an empty
        // string.
        var version: String = ""
        var absoluteFilePath: String = ""
        var mode: String = ""
        // forEachTag visits every tag and returns the bytes captured by readUnknownField for tags
        // other than 1 to 3. If a tag repeats, the later assignment overwrites the earlier one, so
        // the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> version = STRING.decode(reader)
            2 -> absoluteFilePath = STRING.decode(reader)
            3 -> mode = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ApplySettingsRequest(
          version = version,
          absoluteFilePath = absoluteFilePath,
          mode = mode,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared; version, absoluteFilePath and mode keep their values.
      public override fun redact(`value`: ApplySettingsRequest): ApplySettingsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Lets callers write ApplySettingsRequest.build { mode = ... } and get the built message in
     * one expression. JvmName gives Java callers the name build.
     */
    @JvmName("build")
    public inline fun build(body: Builder.() -> Unit): ApplySettingsRequest = Builder().apply(body).build()
  }
}
