/*
 * Reads and writes BaseBean<T> JSON for Moshi, with the payload type supplied at construction.
 * fromJson collects code, msg and data into locals and clears a bit in a mask for each defaulted
 * parameter that appears. When both code and msg appeared it calls the primary constructor;
 * otherwise it calls the Kotlin default-argument constructor with that mask. That constructor is
 * looked up by reflection once and then cached. toJson writes code, msg and data in that order.
 */
package com.branetra.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("unused")
class BaseBeanJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<BaseBean<T>>() {
    /**
     * Volatile so a constructor cached by one thread is visible to others; two threads racing may
     * both look it up and store equal values.
     */
    @Volatile
    private var constructorRef: Constructor<BaseBean<T>>? = null

    init {
        // Exactly one Type is needed, the argument for T, such as String for BaseBean<String>; it
        // becomes types[0] below.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): BaseBean<T> {
        // Starts at 0 rather than null so the boxed value passed to the default-argument
        // constructor is non-null; that constructor uses its own default when bit 0 is still set.
        var code: Int? = 0
        var msg: String? = null
        var data: T? = null
        // Bits 0 and 1 mark code and msg as still defaulted; bit 2 belongs to data, which has no
        // default and is never cleared.
        var maskCode = 0b111
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = intAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    maskCode = maskCode and 0b110
                }
                1 -> {
                    msg = stringAdapter.fromJson(reader)
                    maskCode = maskCode and 0b101
                }
                2 -> {
                    // data does not touch the mask, since it has no default value.
                    data = dataAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0b100 means both code and msg were read, so no defaults are needed. For example, if only
        // data is present the mask stays 0b111, and the constructor fills code with 0 and msg with
        // null.
        return if (maskCode == 0b100) {
            BaseBean(code as Int, msg, data as T)
        } else {
            val localConstructor: Constructor<BaseBean<T>> = this.constructorRef
                ?: (BaseBean::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseBean<T>>)
                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter that sets this constructor apart from
            // the primary one.
            localConstructor.newInstance(code,
                msg,
                data,
                maskCode,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaseBean<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BaseBean").append(')')
    }
}
