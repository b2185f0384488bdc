/*
 * Maps a JSON object with the keys contentText, createTime, id, lat, lon and user to and from a
 * HelpBean. Reading fills nullable locals first and then copies them onto a fresh HelpBean.
 * Writing always emits all six keys in a fixed order. The key names differ from the property
 * names: contentText holds title, createTime holds description, and lon holds lng. Both directions
 * share one adapter per value type.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HelpBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HelpBean>() {
    /**
     * selectName returns the position of a key in this list, so the when branches 0 to 5 in
     * fromJson depend on this exact order. Inserting or reordering a key shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentText",
            "createTime", "id", "lat", "lon", "user")

    private val contentTextAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "contentText")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "id")

    /**
     * lat and lon both use this one adapter, since both are plain doubles.
     */
    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.java, emptySet(), "lat")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java,
            emptySet(), "user")



    override fun fromJson(reader: JsonReader): HelpBean {
        var title: String? = null
        var description: String? = null
        var id: Long? = null
        var lat: Double? = null
        var lng: Double? = null
        var user: User? = null
        // Records whether a "user" key appeared at all. This separates an explicit null from an
        // absent key, because user is the only value allowed to be null.
        var loadUser = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // The contentText key fills title. A JSON null here throws a Moshi data error
                    // naming the key.
                    title = this.contentTextAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentText", "contentText", reader)
                }
                1 -> {
                    // The createTime key is read as a string and stored in description.
                    description = this.contentTextAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("createTime", "createTime", reader)
                }
                2 -> {
                    id = this.idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                3 -> {
                    lat = this.doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lat", "lat", reader)
                }
                4 -> {
                    lng = this.doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lon", "lon", reader)
                }
                5 -> {
                    // There is no null check, so {"user":null} leaves user null but still marks it
                    // as seen.
                    user = this.userAdapter.fromJson(reader)
                    loadUser = true
                }
                -1 -> {
                    // Unknown keys give -1. Both the name and its whole value are consumed, so
                    // {"extra":[1,2]} is skipped and the loop carries on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent fields keep the defaults of a freshly constructed bean
        val result = HelpBean()
        result.title = title ?: result.title
        result.description = description ?: result.description
        result.id = id ?: result.id
        result.lat = lat ?: result.lat
        result.lng = lng ?: result.lng
        // The user is only assigned when its key was present, so an explicit null clears the
        // bean's default while a missing key keeps it.
        if (loadUser) {
            result.user = user
        }
        return result

    }

    override fun toJson(writer: JsonWriter, value_: HelpBean?) {
        // A null value is rejected instead of written as JSON null. Callers that need nullable
        // output must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentText")
        this.contentTextAdapter.toJson(writer, value_.title)
        writer.name("createTime")
        this.contentTextAdapter.toJson(writer, value_.description)
        writer.name("id")
        this.idAdapter.toJson(writer, value_.id)
        writer.name("lat")
        this.doubleAdapter.toJson(writer, value_.lat)
        writer.name("lon")
        this.doubleAdapter.toJson(writer, value_.lng)
        writer.name("user")
        this.userAdapter.toJson(writer, value_.user)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("HelpBean")
            append(')')
        }
    }


}
