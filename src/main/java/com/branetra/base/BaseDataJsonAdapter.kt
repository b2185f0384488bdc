/*
 * Deserializes and serializes BaseData<I> as a JSON object holding one "items" array, delegating
 * the list itself to a Moshi adapter built for List<I>. fromJson walks the object's names and
 * records in a bit mask whether items was read. It then either calls the constructor directly or
 * calls the cached synthetic default-argument constructor, so that BaseData's own default for
 * items applies. toJson writes the same single field back.
 */
package com.branetra.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("unused")
class BaseDataJsonAdapter<I>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<BaseData<I>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")
    private val itemsAdapter: JsonAdapter<List<I>>
    @Volatile
    private var constructorRef: Constructor<BaseData<I>>? = null
    init {
        // Exactly one type argument is needed because the list element type comes from types[0];
        // any other count fails construction with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [I], but received ${types.size}"
        }
        itemsAdapter =
            moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "items")
    }
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): BaseData<I> {
        var items: List<I>? = null
        // All bits start set; clearing bit 0 records that items was read, so -2 means the
        // defaulted parameter was supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "items", "items", reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            BaseData<I>(
                items = items!!,
            )
        } else {
            // A missing items leaves bit 0 set and passes null, letting the synthetic constructor
            // substitute the default.
            val localConstructor: Constructor<BaseData<I>> = constructorRef ?:
            (BaseData::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseData<I>>).also { constructorRef = it }
            localConstructor.newInstance(
                items,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseData<I>?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("BaseData").append(')')
            .toString()
    }
}
