/*
 * Models the request to remove a language, carrying one proto3 string field, language_code, at tag
 * 1, plus any unknown fields. The companion ADAPTER handles the wire format: encodedSize and both
 * encode overloads skip the field when it is the empty string. Decode fills the field from tag 1
 * and keeps every other tag as unknown bytes. Builder and copy let callers derive changed
 * instances, while equals and hashCode compare both the field and the unknown bytes.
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

class RemoveLanguageRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "languageCode",
    schemaIndex = 0,
  )
  @JvmField
  val language_code: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemoveLanguageRequest, RemoveLanguageRequest.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.language_code = language_code
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemoveLanguageRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (language_code != other.language_code) return false
    return true
  }

  /**
   * Caches the hash in the base class field, where 0 means not yet computed, so a hash that really
   * equals 0 is recomputed on each call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + language_code.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * language_code is passed through sanitize before it is placed between the braces.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """language_code=${sanitize(language_code)}"""
    return result.joinToString(prefix = "RemoveLanguageRequest{", separator = ", ", postfix = "}")
  }

  fun copy(language_code: String = this.language_code, unknownFields: ByteString =
      this.unknownFields): RemoveLanguageRequest = RemoveLanguageRequest(language_code,
      unknownFields)

  class Builder : Message.Builder<RemoveLanguageRequest, Builder>() {
    @JvmField
    var language_code: String = ""

    fun language_code(language_code: String) = apply {
      this.language_code = language_code
    }

    override fun build(): RemoveLanguageRequest = RemoveLanguageRequest(
      language_code = language_code,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveLanguageRequest> = object :
        ProtoAdapter<RemoveLanguageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveLanguageRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.RemoveLanguageRequest", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      override fun encodedSize(`value`: RemoveLanguageRequest): Int {
        var size = value.unknownFields.size
        // An empty code is left out under proto3 rules. For "en" this adds 4 bytes: one key byte,
        // one length byte and two UTF-8 bytes.
        if (value.language_code != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.language_code)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemoveLanguageRequest) {
        if (value.language_code != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.language_code)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing the unknown fields first puts
      // them after tag 1 in the output, which matches the forward encoder's byte order.
      override fun encode(writer: ReverseProtoWriter, `value`: RemoveLanguageRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.language_code != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.language_code)
      }

      override fun decode(reader: ProtoReader): RemoveLanguageRequest {
        var language_code: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins. A missing tag leaves the empty
            // default, so an absent code and an explicitly empty code decode the same way.
            1 -> language_code = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RemoveLanguageRequest(
          language_code = language_code,
          unknownFields = unknownFields
        )
      }

      // Keeps language_code and discards only the unknown fields.
      override fun redact(`value`: RemoveLanguageRequest): RemoveLanguageRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * For example, build { language_code = "fr" } sets the Builder field, and build() then copies
     * it and the unknown fields into a new message.
     */
    fun build(body: Builder.() -> Unit): RemoveLanguageRequest = Builder().apply(body).build()
  }
}
