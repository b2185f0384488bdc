/*
 * Converts BannerBean to and from JSON objects for Moshi. fromJson matches each key against a
 * fixed name table, collects the values into locals and records which string keys appeared. It
 * then builds a BannerBean and copies over only the values that were read, so missing keys keep
 * the class defaults. toJson writes all four keys in a fixed order, passing each value to a shared
 * String or Int adapter taken from the Moshi instance at construction.
 */
package com.branetra.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

@Suppress("unused")
class BannerBeanJsonAdapter(moshi: Moshi) : JsonAdapter<BannerBean>() {
    /**
     * Names are matched by position: selectName returns 0 for imgUrl through 3 for title, or -1
     * for a key not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imgUrl",
        "internalJumpType", "siteUrl", "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "imgUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "internalJumpType")

    override fun fromJson(reader: JsonReader): BannerBean {
        var imgUrl: String? = null
        var internalJumpType: Int? = null
        var siteUrl: String? = null
        var title: String? = null
        var isPresentimgUrl = false
        var isPresentsiteUrl = false
        var isPresenttitle = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value both, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imgUrl = stringAdapter.fromJson(reader)
                    // The flag separates an explicit JSON null, which is stored, from an absent
                    // key, which leaves the BannerBean default.
                    isPresentimgUrl = true
                }
                1 -> {
                    internalJumpType = intAdapter.fromJson(reader)
                    // internalJumpType is a non-null Int, so an explicit null is an error, while
                    // an absent key just leaves 0.
                    if (internalJumpType == null) {
                        throw Util.unexpectedNull("internalJumpType",
                            "internalJumpType", reader)
                    }
                }
                2 -> {
                    siteUrl = stringAdapter.fromJson(reader)
                    isPresentsiteUrl = true
                }
                3 -> {
                    title = stringAdapter.fromJson(reader)
                    isPresenttitle = true
                }
            }
        }
        reader.endObject()
        val result0 = BannerBean()
        if (isPresentimgUrl) {
            result0.imgUrl = imgUrl
        }
        // Falls back to the new object's own value, 0, when the key never appeared.
        result0.internalJumpType = internalJumpType ?: result0.internalJumpType
        if (isPresentsiteUrl) {
            result0.siteUrl = siteUrl
        }
        if (isPresenttitle) {
            result0.title = title
        }
        return result0.apply {
        }
    }

    override fun toJson(writer: JsonWriter, value_: BannerBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same fixed order every time, whatever the field values are.
        writer.beginObject()
        writer.name("imgUrl")
        stringAdapter.toJson(writer, value_.imgUrl)
        writer.name("internalJumpType")
        intAdapter.toJson(writer, value_.internalJumpType)
        writer.name("siteUrl")
        stringAdapter.toJson(writer, value_.siteUrl)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("BannerBean").append(')')
    }
}
