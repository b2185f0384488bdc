/*
 * Converts Muster objects to and from JSON objects through Moshi. The constructor resolves one
 * delegate adapter per value type up front, and both directions reuse them. fromJson matches each
 * key against options by position, stores the value in a local and clears that key's bit in mask.
 * After the object ends, it calls the primary constructor directly when all fourteen keys were
 * seen. Otherwise it passes the mask to a reflected default-arguments constructor, which is cached
 * in constructorRef. toJson writes all fourteen names in one fixed order.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.main.home.TopicBean
import com.branetra.template.TemplateBean
import java.lang.reflect.Constructor

class MusterJsonAdapter(moshi: Moshi) : JsonAdapter<Muster>() {
    /**
     * The order of these names ties them to fromJson: selectName returns a name's position here,
     * and that position picks the when branch and the mask bit 1 shl position.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "details", "type", "fileType", "coverUrl", "topics",
                              "templateVo", "updateTime", "user", "price", "contentNum", "isBuy",
                              "isEvaluate")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Shared by details, coverUrl and updateTime, although it is requested under the "details"
     * label.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "details")

    /**
     * Shared by type, fileType, contentNum, isBuy and isEvaluate; Int::class.javaObjectType asks
     * for the boxed Integer type so the value may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    private val topicsAdapter: JsonAdapter<List<TopicBean>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, TopicBean::class.java), emptySet(), "topics")

    private val templateVoAdapter: JsonAdapter<TemplateBean> = moshi.adapter(TemplateBean::class.java, emptySet(),
                                                                             "templateVo")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    private val priceAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    @Volatile
    private var constructorRef: Constructor<Muster>? = null

    override fun fromJson(reader: JsonReader): Muster {
        var id: Long = 0L
        var title: String? = null
        var details: String? = null
        var type: Int? = null
        var fileType: Int? = null
        var coverUrl: String? = null
        var topics: List<TopicBean>? = null
        var template: TemplateBean? = null
        var updateTime: String? = null
        var user: User? = null
        var price: Double? = null
        var contentNum: Int? = null
        var isBuy: Int? = null
        var isEvaluate: Int? = null
        // Every bit starts set, and bit n is cleared when the key at options position n is read. A
        // bit still set later means the key was absent. A duplicate key keeps its last value and
        // clears the same bit again.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for id or title is rejected with the reader's path in the error.
                    // An absent key leaves the local as is and its bit set.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // Optional properties accept null and still clear their bit, so an explicit
                    // null is passed through rather than replaced by a default.
                    details = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    type = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    fileType = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    topics = topicsAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    template = templateVoAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    updateTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    user = userAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    price = priceAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    contentNum = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    isBuy = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    isEvaluate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // ~0x3fff has only bits 0 to 13 cleared, meaning all fourteen keys were present. In that
        // case title was read, and that read throws on null, so the cast holds and no reflection
        // is needed.
        if (mask == 0x3fff.inv()) {
            return Muster(id, title as String, details, type, fileType, coverUrl, topics, template, updateTime, user, price,
                          contentNum, isBuy, isEvaluate)
        }
        // Otherwise the synthetic constructor takes the fourteen values, then the mask, then a
        // marker. Example: a body with only id and title leaves mask = ~3 (-4), so the other
        // twelve parameters take Muster's declared defaults and the locals passed for them are not
        // used.
        var localConstructor: Constructor<Muster>? = constructorRef
        if (localConstructor == null) {
            localConstructor =
                    Muster::class.java.getDeclaredConstructor(Long::class.java, String::class.java, String::class.java,
                                                              Int::class.javaObjectType, Int::class.javaObjectType,
                                                              String::class.java, List::class.java,
                                                              TemplateBean::class.java, String::class.java,
                                                              User::class.java, Double::class.javaObjectType,
                                                              Int::class.javaObjectType, Int::class.javaObjectType,
                                                              Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The final null fills the DefaultConstructorMarker slot, which exists only to give this
        // constructor a distinct signature.
        return localConstructor.newInstance(id, title, details, type, fileType, coverUrl, topics, template, updateTime,
                                            user, price, contentNum, isBuy, isEvaluate, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Muster?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, and nullable properties are handed to
        // their adapters even when they are null.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("details")
        nullableStringAdapter.toJson(writer, value.details)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("fileType")
        nullableIntAdapter.toJson(writer, value.fileType)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("topics")
        topicsAdapter.toJson(writer, value.topics)
        writer.name("templateVo")
        templateVoAdapter.toJson(writer, value.templateVo)
        writer.name("updateTime")
        nullableStringAdapter.toJson(writer, value.updateTime)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("price")
        priceAdapter.toJson(writer, value.price)
        writer.name("contentNum")
        nullableIntAdapter.toJson(writer, value.contentNum)
        writer.name("isBuy")
        nullableIntAdapter.toJson(writer, value.isBuy)
        writer.name("isEvaluate")
        nullableIntAdapter.toJson(writer, value.isEvaluate)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 28 is the exact length of "GeneratedJsonAdapter(Muster)": 21 + 6 + 1
        // characters.
        return buildString(28) { append("GeneratedJsonAdapter(").append("Muster").append(')') }
    }
}
