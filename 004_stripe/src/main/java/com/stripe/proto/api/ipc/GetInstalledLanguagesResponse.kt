/*
 * Carries a success flag and a list of strings as a proto3 message for the Wire runtime. The
 * constructor stores the list it is given through immutableCopyOf, Builder lets callers set both
 * fields before build, and the companion ADAPTER encodes and decodes them. success is left out
 * when false. The list is written as one tag-2 entry per element, so an empty list adds nothing.
 * Unrecognised tags are kept in unknownFields and written out after the known fields.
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
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class GetInstalledLanguagesResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  val success: Boolean = false,
  list: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetInstalledLanguagesResponse, GetInstalledLanguagesResponse.Builder>(ADAPTER,
    unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  @JvmField
  val list: List<String> = immutableCopyOf("list", list)

  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.success = success
    // The builder gets the same list reference, so changing the builder's contents means assigning
    // a new list.
    builder.list = list
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetInstalledLanguagesResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (success != other.success) return false
    // Lists compare element by element in order, so the same strings in a different order make the
    // messages unequal.
    if (list != other.list) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + success.hashCode()
      result = result * 37 + list.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """success=$success"""
    // success is always printed, but the list appears only when it has elements, giving
    // GetInstalledLanguagesResponse{success=false} for a default instance.
    if (list.isNotEmpty()) result += """list=${sanitize(list)}"""
    return result.joinToString(prefix = "GetInstalledLanguagesResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    success: Boolean = this.success,
    list: List<String> = this.list,
    unknownFields: ByteString = this.unknownFields,
  ): GetInstalledLanguagesResponse = GetInstalledLanguagesResponse(success, list, unknownFields)

  public class Builder : Message.Builder<GetInstalledLanguagesResponse,
      Builder>() {
    @JvmField
    public var success: Boolean = false

    @JvmField
    public var list: List<String> = emptyList()

    public fun success(success: Boolean): Builder {
      this.success = success
      return this
    }

    public fun list(list: List<String>): Builder {
      // The null-element check runs only in this setter; assigning the public list field directly
      // skips it.
      checkElementsNotNull(list)
      this.list = list
      return this
    }

    override fun build(): GetInstalledLanguagesResponse = GetInstalledLanguagesResponse(
      success = success,
      list = list,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetInstalledLanguagesResponse> = object :
        ProtoAdapter<GetInstalledLanguagesResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetInstalledLanguagesResponse::class, 
      "type.googleapis.com/com.stripe.proto.api.ipc.GetInstalledLanguagesResponse", 
      Syntax.PROTO_3, 
      null, 
      "proto/modules/source-internal/src/main/proto/com/stripe/terminal/proto/api/ipc/ipc_service.proto"
    ) {
      override fun encodedSize(`value`: GetInstalledLanguagesResponse): Int {
        var size = value.unknownFields.size
        if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
        // Repeated strings are not packed. Each element costs a tag byte, a length varint and its
        // UTF-8 bytes, so a list of ["en"] adds 1 + 1 + 2 = 4.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.list)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetInstalledLanguagesResponse) {
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.list)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetInstalledLanguagesResponse) {
        writer.writeBytes(value.unknownFields)
        // These are written in the reverse of the forward encode, so the output bytes still read
        // success, then list, then unknown fields.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.list)
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
      }

      override fun decode(reader: ProtoReader): GetInstalledLanguagesResponse {
        var success: Boolean = false
        val list = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> success = ProtoAdapter.BOOL.decode(reader)
            // Each tag-2 entry appends one string, so elements keep their wire order even when
            // other tags come between them.
            2 -> list.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetInstalledLanguagesResponse(
          success = success,
          list = list,
          unknownFields = unknownFields
        )
      }

      // Redaction strips only the unknown bytes; success and the string list pass through
      // unchanged.
      override fun redact(`value`: GetInstalledLanguagesResponse): GetInstalledLanguagesResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    public inline fun build(body: Builder.() -> Unit): GetInstalledLanguagesResponse =
        Builder().apply(body).build()
  }
}
