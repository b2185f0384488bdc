/*
 * Converts SceneBean to and from JSON objects keyed id, name and url, handing each value to an
 * adapter obtained from the Moshi instance. Reading walks the object once, matching keys by index
 * against a prebuilt options table and skipping unknown keys. The bean is built only after
 * endObject, so a missing id or name is reported there. Writing emits the keys in the fixed order
 * id, name, url.
 */
package com.branetra.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SceneBeanJsonAdapter(moshi: Moshi) : JsonAdapter<SceneBean>() {
    /**
     * selectName returns a key's index in this list, so the when branches 0, 1 and 2 depend on
     * this order; -1 means the key matched none of them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): SceneBean {
        var id: Int? = null
        var name: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for id or name throws at once, while an absent key is
                // caught only after the loop; a null url is accepted.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                2 -> url = urlAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"id":3,"name":"a"} gives SceneBean(3, "a", null), while {"name":"a"} throws
        // missingProperty for id.
        return SceneBean(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value_: SceneBean?) {
        // Nullable values must go through this adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("url")
        urlAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("SceneBean").append(')')
    }
}
