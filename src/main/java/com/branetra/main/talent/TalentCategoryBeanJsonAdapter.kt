/*
 * Reads and writes TalentCategoryBean as a JSON object with id and name. Reading creates the bean
 * first and then copies in only the keys that were present, skipping unknown keys. Writing always
 * emits id and then name.
 */
package com.branetra.main.talent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TalentCategoryBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TalentCategoryBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): TalentCategoryBean {
        reader.beginObject()
        var id: Long? = null
        var name: String? = null
        // name may legitimately be null, so presence is tracked separately
        var nameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null id throws because id is a non-nullable Long, while a missing id
                // leaves it at 0.
                0 -> id = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    nameSet = true
                }
            }
        }
        reader.endObject()
        val result = TalentCategoryBean()
        // For example, {"name":null} gives id 0 and name null, and {} also gives id 0 with the
        // default null name.
        result.id = id ?: result.id
        if (nameSet) {
            result.name = name
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TalentCategoryBean?) {
        // Only a non-null bean can be written, and the name adapter receives null when the name is
        // unset.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TalentCategoryBean)"
}
