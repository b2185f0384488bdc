/*
 * Converts BindInfoBean to and from a JSON object keyed id, openType, nickname and headUrl.
 * fromJson stores each recognised key in a local, skips other keys, and builds the bean after the
 * object closes. toJson writes all four keys in a fixed order. The adapters it delegates to come
 * from the given Moshi at construction and are reused on every call.
 */
package com.branetra.setting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BindInfoBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BindInfoBean>() {

    /**
     * selectName returns the index of a matching name here (id 0, openType 1, nickname 2, headUrl
     * 3) or -1, so this order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "openType", "nickname", "headUrl")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "openType")

    /**
     * One nullable adapter serves both nickname and headUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "nickname")

    override fun fromJson(reader: JsonReader): BindInfoBean {
        reader.beginObject()
        var id: Long? = null
        var openType: Int? = null
        var nickname: String? = null
        var headUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // A JSON null for id or openType throws at once; if a key repeats, the last value
            // wins.
            0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            1 -> openType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openType", "openType", reader)
            2 -> nickname = nullableStringAdapter.fromJson(reader)
            3 -> headUrl = nullableStringAdapter.fromJson(reader)
            -1 -> {
                // Unknown name: skip it together with its value.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // A missing id or openType throws only here, after the whole object is read; absent
        // nickname or headUrl stay null.
        return BindInfoBean(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                openType = openType ?: throw Util.missingProperty("openType", "openType", reader),
                nickname = nickname,
                headUrl = headUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: BindInfoBean?) {
        if (value == null) {
            // This adapter does not accept a null bean.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("openType")
        intAdapter.toJson(writer, value.openType)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("headUrl")
        nullableStringAdapter.toJson(writer, value.headUrl)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(34).append("GeneratedJsonAdapter(").append("BindInfoBean").append(')').toString()
}
