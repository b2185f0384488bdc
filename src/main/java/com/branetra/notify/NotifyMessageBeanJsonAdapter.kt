/*
 * Converts between a JSON object and NotifyMessageBean with Moshi's streaming reader and writer.
 * The child adapters are fetched once from Moshi in the constructor and reused on every call, and
 * two of them also serve a second field each. fromJson gathers values into locals while it walks
 * the keys, and builds the bean only after endObject, failing if a required key never appeared.
 * toJson writes all eleven keys back in one fixed order.
 */
package com.branetra.notify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.main.tower.im.CommentBean
import com.branetra.map.ContentBean
import com.branetra.map.Muster

class NotifyMessageBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotifyMessageBean>() {

    /**
     * Each name's position here is the branch number in fromJson's when, so inserting or
     * reordering a name sends values to the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "id", "event", "contentText", "type", "aimId", "content", "master", "comment", "eventId",
        "createTime", "isRead"
    )

    /**
     * This primitive-long adapter also reads and writes eventId.
     */
    private val idAdapter = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!, emptySet(), "id"
    )

    private val eventAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!, emptySet(), "event"
    )

    private val contentTextAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(), "contentText"
    )

    /**
     * The boxed type lets a JSON null decode to null instead of being rejected, so type stays
     * optional.
     */
    private val typeAdapter = moshi.adapter<Int>(
        Int::class.javaObjectType, emptySet(), "type"
    )

    private val aimIdAdapter = moshi.adapter<Long>(
        Long::class.javaObjectType, emptySet(), "aimId"
    )

    private val contentAdapter = moshi.adapter<ContentBean>(
        ContentBean::class.java, emptySet(), "content"
    )

    private val masterAdapter = moshi.adapter<Muster>(
        Muster::class.java, emptySet(), "master"
    )

    private val commentAdapter = moshi.adapter<CommentBean>(
        CommentBean::class.java, emptySet(), "comment"
    )

    private val createTimeAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "createTime"
    )

    override fun fromJson(reader: JsonReader): NotifyMessageBean {
        // One local per key. A null left after the loop means the key was absent, and a repeated
        // key simply overwrites its earlier value.
        var id: Long? = null
        var event: Int? = null
        var contentText: String? = null
        var type: Int? = null
        var aimId: Long? = null
        var content: ContentBean? = null
        var master: Muster? = null
        var comment: CommentBean? = null
        var eventId: Long? = null
        var createTime: String? = null
        var isRead: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // For a required key, a null result throws unexpectedNull here, which differs
                    // from the missingProperty thrown later when the key is absent: {"id":null}
                    // fails here, while {} fails at construction.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    event = eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "event", "event", reader
                    )
                }

                2 -> {
                    // Keys 2 to 7 are optional: both a JSON null and an absent key leave them
                    // null.
                    contentText = contentTextAdapter.fromJson(reader)
                }

                3 -> {
                    type = typeAdapter.fromJson(reader)
                }

                4 -> {
                    aimId = aimIdAdapter.fromJson(reader)
                }

                5 -> {
                    content = contentAdapter.fromJson(reader)
                }

                6 -> {
                    master = masterAdapter.fromJson(reader)
                }

                7 -> {
                    comment = commentAdapter.fromJson(reader)
                }

                8 -> {
                    // eventId is read through idAdapter, the same primitive-long adapter used for
                    // id.
                    eventId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventId", "eventId", reader
                    )
                }

                9 -> {
                    createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createTime", "createTime", reader
                    )
                }

                10 -> {
                    // isRead goes through eventAdapter, the primitive-int adapter used for event.
                    isRead = eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isRead", "isRead", reader
                    )
                }

                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its whole value, nested parts included, are skipped to reach the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked in argument order, so with several absent the error names the
        // first of id, event, eventId, createTime and isRead.
        return NotifyMessageBean(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            event = event ?: throw Util.missingProperty("event", "event", reader),
            contentText = contentText,
            type = type,
            aimId = aimId,
            content = content,
            master = master,
            comment = comment,
            eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
            createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
            isRead = isRead ?: throw Util.missingProperty("isRead", "isRead", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NotifyMessageBean?) {
        // A null bean is refused; callers that must write null wrap this adapter with nullSafe().
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, v.id)
        writer.name("event")
        eventAdapter.toJson(writer, v.event)
        writer.name("contentText")
        contentTextAdapter.toJson(writer, v.contentText)
        writer.name("type")
        typeAdapter.toJson(writer, v.type)
        writer.name("aimId")
        aimIdAdapter.toJson(writer, v.aimId)
        writer.name("content")
        contentAdapter.toJson(writer, v.content)
        writer.name("master")
        masterAdapter.toJson(writer, v.master)
        writer.name("comment")
        commentAdapter.toJson(writer, v.comment)
        writer.name("eventId")
        idAdapter.toJson(writer, v.eventId)
        writer.name("createTime")
        createTimeAdapter.toJson(writer, v.createTime)
        writer.name("isRead")
        eventAdapter.toJson(writer, v.isRead)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact result length: 21 for the prefix, 17 for NotifyMessageBean and 1 for
        // ')'.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("NotifyMessageBean").append(')')
        }
    }

}
