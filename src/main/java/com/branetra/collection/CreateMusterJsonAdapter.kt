/*
 * Converts CreateMuster to and from JSON with Moshi, using one delegate adapter per property type
 * built from the supplied Moshi. fromJson reads keys in any order into local variables and records
 * in a bitmask which defaultable properties appeared. It then builds the object through the
 * primary constructor, or through the Kotlin synthetic default-argument constructor when some
 * defaults must apply. That constructor is found by reflection and cached. toJson writes the eight
 * properties in declaration order.
 */
package com.branetra.collection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class CreateMusterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateMuster>() {

    /**
     * Position in this list is the index selectName returns and the when branches match, so names and
     * branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "title", "type", "topicIds", "details", "coverUrl", "templateId", "price")

    /**
     * Shared by id and templateId; an explicit JSON null is accepted and still counts as present.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    /**
     * Used only for title; a null it yields is rejected in fromJson with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "type")

    /**
     * Built for a MutableList of boxed Long to match the List<Long> property; a JSON null list is
     * rejected in fromJson.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
        Long::class.javaObjectType), emptySet(), "topicIds")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "details")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "price")

    /**
     * Caches the reflective constructor after its first lookup so later decodes skip
     * getDeclaredConstructor; Volatile makes the stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<CreateMuster>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreateMuster)"

    override fun fromJson(reader: JsonReader): CreateMuster {
        // Locals start null so an absent key can be told apart from a parsed value; details and
        // coverUrl have no default and stay null when missing.
        var id: Long? = null
        var title: String? = null
        var type: Int? = null
        var topicIds: List<Long>? = null
        var details: String? = null
        var coverUrl: String? = null
        var templateId: Long? = null
        var price: Double? = null
        // A cleared bit marks a defaultable parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key and its whole value, nested or not, are consumed and dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // Each defaultable property clears the bit at its constructor position: id 0,
                    // title 1, topicIds 3, templateId 6, price 7.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    type = intAdapter.fromJson(reader)
                    // type has no default, so a missing key is caught only later, by Util.missingProperty at
                    // construction.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                3 -> {
                    topicIds = listOfLongAdapter.fromJson(reader)
                    if (topicIds == null) {
                        throw Util.unexpectedNull("topicIds", "topicIds", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // No mask bit changes here because details and coverUrl have no default value.
                    details = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    templateId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    price = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // All defaultable parameters were present, so the primary constructor can be used
        if (mask0 == -204) {
            // The casts hold because title and topicIds are assigned only when non-null, and
            // cleared bits 1 and 3 prove they were assigned.
            return CreateMuster(
                id = id,
                title = title as String,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                topicIds = topicIds as List<Long>,
                details = details,
                coverUrl = coverUrl,
                templateId = templateId,
                price = price
            )
        }
        // The parameter list matches the synthetic constructor: the eight property types, with
        // type as a primitive int, then an int mask and the marker.
        @Suppress("LocalVariableName")
        val constructorRefLocal = constructorRef ?: CreateMuster::class.java.getDeclaredConstructor(
            Long::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            MutableList::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            Double::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        // The set bits in mask0 tell the constructor which parameters take their defaults. For
        // example, JSON with only title and type leaves bits 0, 3, 6 and 7 set, so id, topicIds,
        // templateId and price become null, emptyList(), null and null. The trailing null fills
        // the marker slot.
        return constructorRefLocal.newInstance(
            id,
            title,
            type ?: throw Util.missingProperty("type", "type", reader),
            topicIds,
            details,
            coverUrl,
            templateId,
            price,
            mask0,
            null
        )
    }

    /**
     * Writes each name in options order, followed by the output of that property's delegate
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: CreateMuster?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("topicIds")
        listOfLongAdapter.toJson(writer, value.topicIds)
        writer.name("details")
        nullableStringAdapter.toJson(writer, value.details)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("templateId")
        longAdapter.toJson(writer, value.templateId)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.endObject()
    }
}
