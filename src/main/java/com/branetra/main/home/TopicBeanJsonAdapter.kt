/*
 * Converts TopicBean to and from JSON objects with Moshi's streaming API. fromJson maps each known
 * key to its adapter, skips unknown keys and tracks which keys were present in a nine-bit mask. If
 * every key appeared, it calls the constructor directly; otherwise it calls Kotlin's
 * default-argument constructor through reflection so absent keys get their declared defaults.
 * toJson writes all nine keys in declaration order.
 */
package com.branetra.main.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopicBeanJsonAdapter(
        moshi: Moshi
                          ) : JsonAdapter<TopicBean>() {
    /**
     * Table positions 0 to 8 are the selectName results handled below, and result n clears bit 1
     * shl n. Reordering the names therefore requires changing the branches and masks together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "channelName", "coverUrl", "isFollow", "contentNum", "musterNum", "videoNum",
            "imgNum")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "coverUrl")

    /**
     * A single nullable Int adapter is shared by isFollow and the four counts.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "isFollow")

    /**
     * Caches the reflective lookup of the synthetic constructor across calls.
     */
    @Volatile
    private var constructorRef: Constructor<TopicBean>? = null

    override fun fromJson(reader: JsonReader): TopicBean {
        // Bits 0 to 8 start set and are cleared as their keys appear.
        var mask0 = -1
        reader.beginObject()

        var id: Long? = 0L
        var name: String? = null
        var channelName: String? = null
        var coverUrl: String? = null
        // These locals start null, but an absent key keeps its bit set, so the constructor's
        // default of 0 replaces the null.
        var isFollow: Int? = null
        var contentNum: Int? = null
        var musterNum: Int? = null
        var videoNum: Int? = null
        var imgNum: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id",
                                    reader)

                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name",
                                    reader)

                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // channelName is non-null in TopicBean, so a JSON null here throws, just as it
                    // does for id and name.
                    channelName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("channelName", "channelName", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    // A JSON null that is present stays null, unlike an absent key, which yields
                    // the default 0.
                    isFollow = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    contentNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    musterNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    videoNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    imgNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()

        // Every field was present, so no default values are needed
        return if (mask0 == -512) {
            TopicBean(
                    id!!,
                    name as String,
                    channelName as String,
                    coverUrl,
                    isFollow,
                    contentNum,
                    musterNum,
                    videoNum,
                    imgNum
                     )
        } else {
            // The parameter types mirror the nine properties, followed by the Int mask and the
            // marker. Long and the mask use primitive types; the nullable Ints use their boxed
            // class.
            val localConstructor: Constructor<TopicBean> =
                    this.constructorRef ?: TopicBean::class.java.getDeclaredConstructor(
                            Long::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also {
                                this.constructorRef = it
                            }

            // Example: JSON with id, name and isFollow gives mask -1 and not 0x13 = -20. That
            // leaves the bits for channelName, coverUrl and the four counts set, so those take
            // their declared defaults.
            localConstructor.newInstance(id, name, channelName, coverUrl, isFollow, contentNum,
                    musterNum, videoNum, imgNum, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TopicBean?) {
        // Writing a null TopicBean throws; wrap the adapter with nullSafe() when null must be
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("channelName")
        stringAdapter.toJson(writer, value_.channelName)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.name("isFollow")
        nullableIntAdapter.toJson(writer, value_.isFollow)
        writer.name("contentNum")
        nullableIntAdapter.toJson(writer, value_.contentNum)
        writer.name("musterNum")
        nullableIntAdapter.toJson(writer, value_.musterNum)
        writer.name("videoNum")
        nullableIntAdapter.toJson(writer, value_.videoNum)
        writer.name("imgNum")
        nullableIntAdapter.toJson(writer, value_.imgNum)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the length of the result: 21 prefix characters, 9 for TopicBean and 1 for the
        // parenthesis.
        return StringBuilder(31)
                .append("GeneratedJsonAdapter(").append("TopicBean").append(')').toString()
    }
}
