// Stand-in helper for the card-reader SDK's proto messages that are not served: a message is its
// field values in tag order (tag = position + 1), each with its Wire adapter. Identity values are
// not written and unknown fields are kept, as Wire's generated proto3 code does.
package com.stripe.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import okio.ByteString
import kotlin.reflect.KClass

abstract class StandInMessage<M : StandInMessage<M>>(adapter: ProtoAdapter<M>, unknownFields: ByteString) :
    Message<M, Nothing>(adapter, unknownFields) {
    open val fields: List<Any?> get() = emptyList()

    @Deprecated("Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("no builders")

    override fun equals(other: Any?): Boolean =
        other is StandInMessage<*> && other.javaClass == javaClass && other.fields == fields &&
            other.unknownFields == unknownFields

    override fun hashCode(): Int = fields.hashCode() * 37 + unknownFields.hashCode()

    /**
     * Prints values without names, as "DeclineError[c, m]", unlike Wire's generated
     * "DeclineError{code=c, message=m}".
     */
    override fun toString(): String = javaClass.simpleName + fields
}

class StandInAdapter<M : StandInMessage<M>>(
    type: KClass<M>,
    private val fieldAdapters: List<ProtoAdapter<*>>,
    private val create: (List<Any?>, ByteString) -> M,
) : ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type, null, Syntax.PROTO_3, null, null) {
    @Suppress("UNCHECKED_CAST")
    private fun forEachSet(value: M, block: (Int, ProtoAdapter<Any?>, Any) -> Unit) =
        value.fields.forEachIndexed { i, v ->
            val adapter = fieldAdapters[i] as ProtoAdapter<Any?>
            if (v != null && v != adapter.identity) block(i + 1, adapter, v)
        }

    override fun encodedSize(value: M): Int {
        var size = value.unknownFields.size
        forEachSet(value) { tag, adapter, v -> size += adapter.encodedSizeWithTag(tag, v) }
        return size
    }

    override fun encode(writer: ProtoWriter, value: M) {
        forEachSet(value) { tag, adapter, v -> adapter.encodeWithTag(writer, tag, v) }
        writer.writeBytes(value.unknownFields)
    }

    override fun decode(reader: ProtoReader): M {
        val values = MutableList(fieldAdapters.size) { fieldAdapters[it].identity }
        val unknownFields = reader.forEachTag { tag ->
            if (tag in 1..values.size) values[tag - 1] = fieldAdapters[tag - 1].decode(reader) else reader.readUnknownField(tag)
        }
        return create(values, unknownFields)
    }

    /**
     * Nested messages are kept unredacted, unlike Wire's generated redact, which redacts each one.
     */
    override fun redact(value: M): M = create(value.fields, ByteString.EMPTY)
}

/** A proto3 enum adapter whose identity is the enum's first (zero) constant. */
fun <E> standInEnumAdapter(type: KClass<E>, values: Array<E>): ProtoAdapter<E> where E : Enum<E>, E : WireEnum =
    object : EnumAdapter<E>(type, Syntax.PROTO_3, values.first()) {
        override fun fromValue(value: Int): E? = values.firstOrNull { it.value == value }
    }
