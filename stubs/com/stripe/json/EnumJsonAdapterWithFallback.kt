// Stand-in for the card-reader SDK's JSON helper (not served): an enum adapter that reads an
// unknown constant name as the fallback value.
package com.stripe.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

fun <E : Enum<E>> createEnumJsonAdapterWithFallback(enumType: Class<E>, fallback: E?): JsonAdapter<E> =
    object : JsonAdapter<E>() {
        override fun fromJson(reader: JsonReader): E? {
            val name = reader.nextString()
            return enumType.enumConstants.firstOrNull { it.name == name } ?: fallback
        }

        override fun toJson(writer: JsonWriter, value: E?) {
            writer.value(value?.name)
        }
    }.nullSafe()
