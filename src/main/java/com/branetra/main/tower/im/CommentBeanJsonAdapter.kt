/*
 * Converts CommentBean to and from JSON, treating id, createTime, type and aimId as required and
 * content as nullable. fromJson collects values in nullable locals while skipping unknown keys,
 * then passes them to the constructor. Presence is checked only after the whole object has been
 * read. toJson writes the five keys in a fixed order.
 */
package com.branetra.main.tower.im

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CommentBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "createTime",
            "type", "aimId")

    /**
     * Shared by id and aimId, since both are Long values.
     */
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "content")

    private val createTimeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "createTime")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): CommentBean {
        reader.beginObject()
        var id: Long? = null
        var content: String? = null
        var createTime: String? = null
        var type: Int? = null
        var aimId: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                // Only content accepts a JSON null or a missing key, and it stays null in either
                // case.
                1 -> content = contentAdapter.fromJson(reader)
                2 -> createTime = createTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "createTime", reader)
                3 -> type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                // aimId has no adapter of its own, and a JSON null here throws under the aimId
                // name.
                4 -> aimId = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("aimId", "aimId", reader)
            }
        }
        reader.endObject()
        // Presence is checked in argument order. For example, {"id":1,"createTime":"x","type":2}
        // throws the missing-property error for aimId, and an object lacking both id and type
        // reports id.
        return CommentBean(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                content = content,
                createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                aimId = aimId ?: throw Util.missingProperty("aimId", "aimId", reader))
    }

    override fun toJson(writer: JsonWriter, value: CommentBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("content")
        // A null content is passed through to the String adapter rather than being left out here.
        contentAdapter.toJson(writer, value.content)
        writer.name("createTime")
        createTimeAdapter.toJson(writer, value.createTime)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("aimId")
        // aimId is written with the same Long adapter as id, after type.
        idAdapter.toJson(writer, value.aimId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommentBean)"
}
