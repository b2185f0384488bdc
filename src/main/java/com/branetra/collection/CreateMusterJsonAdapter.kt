package com.branetra.collection

import bc.JsonAdapter
import bc.JsonReader
import bc.JsonWriter
import bc.Moshi
import bc.Types

import cc.Util

import java.lang.reflect.Constructor

import kotlin.collections.emptySet

class CreateMusterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateMuster>() {

    /**
     * Position in this list is the index c0 returns and the when branches match, so names and
     * branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.a("id",
        "title", "type", "topicIds", "details", "coverUrl", "templateId", "price")

    private val longAdapter: JsonAdapter<Long?> = moshi.f(Long::class.javaObjectType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(),
        "title")

    private val intAdapter: JsonAdapter<Int> = moshi.f(Int::class.java, emptySet(),
        "type")

    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.f(Types.j(MutableList::class.java,
        Long::class.javaObjectType), emptySet(), "topicIds")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.f(String::class.java,
        emptySet(), "details")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.f(Double::class.javaObjectType,
        emptySet(), "price")

    @Volatile
    private var constructorRef: Constructor<CreateMuster>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreateMuster)"

    override fun fromJson(reader: JsonReader): CreateMuster {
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
        reader.c()
        while (reader.k()) {
            when (reader.c0(options)) {
                -1 -> {
                    reader.G0()
                    reader.H0()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // Bit numbers follow parameter order (id is 1, title 2, topicIds 8). type,
                    // details and coverUrl have no default, so they never clear a bit.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected even though title has a default. Only an
                    // absent key falls back to it.
                    if (title == null) {
                        throw Util.v("title", "title", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    type = intAdapter.fromJson(reader)
                    // type has no default, so a missing key is caught only later, by Util.n at
                    // construction.
                    if (type == null) {
                        throw Util.v("type", "type", reader)
                    }
                }
                3 -> {
                    topicIds = listOfLongAdapter.fromJson(reader)
                    if (topicIds == null) {
                        throw Util.v("topicIds", "topicIds", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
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
        reader.h()
        // All defaultable parameters were present, so the primary constructor can be used
        if (mask0 == -204) {
            return CreateMuster(
                id = id,
                title = title as String,
                type = type ?: throw Util.n("type", "type", reader),
                topicIds = topicIds as List<Long>,
                details = details,
                coverUrl = coverUrl,
                templateId = templateId,
                price = price
            )
        }
        // This constructor also takes the mask and a trailing marker, then applies defaults for
        // every bit still set. The lookup is cached, and concurrent first calls may each repeat
        // it.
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
            Util.c
        ).also {
            this.constructorRef = it
        }
        return constructorRefLocal.newInstance(
            id,
            title,
            type ?: throw Util.n("type", "type", reader),
            topicIds,
            details,
            coverUrl,
            templateId,
            price,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateMuster?) {
        // Null is refused here. Wrapping the adapter in nullSafe is the way to write it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.z("id")
        longAdapter.toJson(writer, value.id)
        writer.z("title")
        stringAdapter.toJson(writer, value.title)
        writer.z("type")
        intAdapter.toJson(writer, value.type)
        writer.z("topicIds")
        listOfLongAdapter.toJson(writer, value.topicIds)
        writer.z("details")
        nullableStringAdapter.toJson(writer, value.details)
        writer.z("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.z("templateId")
        longAdapter.toJson(writer, value.templateId)
        writer.z("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.j()
    }
}
