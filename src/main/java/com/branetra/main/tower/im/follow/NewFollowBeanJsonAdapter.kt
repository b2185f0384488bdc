/*
 * Reads and writes NewFollowBean as a JSON object through Moshi, handing each of its four
 * properties to an adapter taken from the supplied Moshi instance. Reading matches keys against a
 * fixed options table, collects values in nullable locals and builds the bean once the object
 * closes; writing emits the four keys in a fixed order.
 */
package com.branetra.main.tower.im.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewFollowBeanJsonAdapter(moshi: Moshi) : JsonAdapter<NewFollowBean>() {
    /**
     * Order matters: selectName returns the position in this list, so "createTime" gives 0 and
     * "triggerUser" gives 3, matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("createTime", "id", "isRead", "triggerUser")

    private val createTimeAdapter = moshi.adapter<String>(String::class.java, emptySet(), "createTime")

    private val idAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val isReadAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "isRead")

    /**
     * Nested user objects go through the adapter Moshi resolves for TriggerUser, so that adapter's
     * rules apply inside this one.
     */
    private val triggerUserAdapter = moshi.adapter<TriggerUser>(TriggerUser::class.java, emptySet(),
            "triggerUser")

    /**
     * A key present with a JSON null fails at once via unexpectedNull, while a key absent from the
     * object fails only after endObject via missingProperty; a repeated key keeps the last value
     * read.
     */
    override fun fromJson(reader: JsonReader): NewFollowBean {
        reader.beginObject()
        var createTime: String? = null
        var id: Long? = null
        var isRead: Int? = null
        var triggerUser: TriggerUser? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown property: skip its name and value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
                        "createTime", reader)
                1 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> isRead = isReadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRead", "isRead", reader)
                3 -> triggerUser = triggerUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggerUser",
                        "triggerUser", reader)
            }
        }
        reader.endObject()
        // For example {"id":5,"isRead":0} gets through the loop but throws missingProperty for
        // createTime, the first argument checked.
        return NewFollowBean(
                createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                isRead = isRead ?: throw Util.missingProperty("isRead", "isRead", reader),
                triggerUser = triggerUser ?: throw Util.missingProperty("triggerUser", "triggerUser", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NewFollowBean?) {
        if (value == null) {
            // Null is rejected rather than written as JSON null; callers that need null output
            // wrap this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("createTime")
        createTimeAdapter.toJson(writer, value.createTime)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("isRead")
        isReadAdapter.toJson(writer, value.isRead)
        writer.name("triggerUser")
        triggerUserAdapter.toJson(writer, value.triggerUser)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NewFollowBean").append(')')
    }
}
