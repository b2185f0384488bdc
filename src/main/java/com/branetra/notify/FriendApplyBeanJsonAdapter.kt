/*
 * Converts FriendApplyBean to and from a JSON object with four fields, handing each field to a
 * Moshi adapter fetched once when this adapter is built. Reading accepts the fields in any order
 * and stores them in nullable locals. The bean is built only after the closing brace, so an absent
 * field fails only after the whole object is consumed. Writing always emits id, user, state and
 * createTime in that fixed order.
 */
package com.branetra.notify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.User

class FriendApplyBeanJsonAdapter(moshi: Moshi) : JsonAdapter<FriendApplyBean>() {
    /**
     * selectName returns an index into this list, so the when branches 0 to 3 must follow this
     * exact order.
     */
    private val options = JsonReader.Options.of("id", "user", "state", "createTime")
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")
    private val userAdapter = moshi.adapter<User>(User::class.java, emptySet(), "user")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "state")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "createTime")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FriendApplyBean").append(')')
    }

    override fun fromJson(reader: JsonReader): FriendApplyBean {
        var id: Long? = null
        var user: User? = null
        var state: Int? = null
        var createTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A field present with a JSON null throws here at once, instead of being treated
                // as missing.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                2 -> state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                3 -> createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "createTime", reader)
            }
        }
        reader.endObject()
        // Any field never seen is still null here and raises missingProperty; for example
        // {"id":1,"state":0} fails on user.
        return FriendApplyBean(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            state = state ?: throw Util.missingProperty("state", "state", reader),
            createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FriendApplyBean?) {
        // A null bean is rejected; callers that need null written must wrap this adapter with
        // nullSafe().
        val bean = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, bean.id)
        writer.name("user")
        userAdapter.toJson(writer, bean.user)
        writer.name("state")
        intAdapter.toJson(writer, bean.state)
        writer.name("createTime")
        stringAdapter.toJson(writer, bean.createTime)
        writer.endObject()
    }
}
