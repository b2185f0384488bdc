/*
 * Reads and writes IntegralRecordBean as a JSON object with five keys, using Long, String and Int
 * adapters fetched once from Moshi at construction. fromJson accepts keys in any order and skips
 * unknown ones. It builds the bean only after the closing brace, so each of the five keys must be
 * present with a non-null value. toJson emits the keys in options order.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntegralRecordBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntegralRecordBean>() {

    /**
     * The position of each name is its branch number in fromJson: id is 0 and type is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "createTime", "details",
         "integralNum", "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by createTime and details.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "createTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "integralNum")

    override fun fromJson(reader: JsonReader): IntegralRecordBean {
        reader.beginObject()

        var id: Long? = null

        var integralNum: Int? = null

        var type: Int? = null

        var createTime: String? = null

        var details: String? = null

        // Locals stay null until their key is read, and a later duplicate key replaces an earlier
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->createTime = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createTime", "createTime", reader)
                2 -> details = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("details", "details", reader)
                3 -> integralNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("integralNum", "integralNum", reader)
                4 -> type = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name must be skipped
                    // before its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any local still null means its key never appeared. For example, an object with only id
        // and type throws missingProperty for createTime, the first absent one checked in argument
        // order.
        return IntegralRecordBean(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader),
            integralNum = integralNum ?: throw Util.missingProperty("integralNum", "integralNum", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, bean: IntegralRecordBean?) {
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, bean.id)
        writer.name("createTime")
        this.stringAdapter.toJson(writer, bean.createTime)
        writer.name("details")
        this.stringAdapter.toJson(writer, bean.details)
        writer.name("integralNum")
        this.intAdapter.toJson(writer, bean.integralNum)
        writer.name("type")
        this.intAdapter.toJson(writer, bean.type)

        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact result length: 21 for the prefix, 18 for IntegralRecordBean and 1 for
        // the parenthesis.
        return buildString (40) {
            append("GeneratedJsonAdapter(")
            append("IntegralRecordBean")
            append(')')
        }
    }
}
