/*
 * Reads and writes TriggerUser as a JSON object through Moshi, using String adapters for headUrl
 * and nickname and a Long adapter for id. Reading collects the keys matched by the options table
 * into nullable locals and constructs the user after the object closes; writing emits the three
 * keys in a fixed order.
 */
package com.branetra.main.tower.im.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TriggerUserJsonAdapter(moshi: Moshi) : JsonAdapter<TriggerUser>() {
    /**
     * selectName returns the index in this list: "headUrl" 0, "id" 1, "nickname" 2, and -1 for any
     * other key.
     */
    private val options = JsonReader.Options.of(
            "headUrl",
            "id",
            "nickname"
    )

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "headUrl")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val nicknameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "nickname")

    override fun fromJson(reader: JsonReader): TriggerUser {
        reader.beginObject()
        var headUrl: String? = null
        var id: Long? = null
        var nickname: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check here, so a JSON null and an absent headUrl both leave the
                // property null.
                0 -> headUrl = stringAdapter.fromJson(reader)
                1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname", reader)
            }
        }
        reader.endObject()
        // id and nickname are required: {"id":7,"nickname":null} fails in the nickname branch with
        // unexpectedNull, while {"id":7} gets this far and fails with missingProperty.
        return TriggerUser(headUrl = headUrl,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TriggerUser?) {
        // Null is rejected instead of being written as JSON null; wrapping this adapter with
        // nullSafe handles it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headUrl")
        stringAdapter.toJson(writer, value.headUrl)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TriggerUser").append(')')
    }
}
