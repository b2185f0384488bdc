/*
 * Converts IntegralGoodBean to and from a JSON object with the eight keys in options. Each value
 * is handled by a String, Long or Int adapter taken once from the Moshi instance at construction.
 * fromJson reads keys in any order into nullable locals and builds the bean only after the closing
 * brace, so each key must appear with a non-null value. toJson writes all eight keys in options
 * order. The position of each name in options is its branch number in fromJson's when, so the list
 * and the branches must change together.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntegralGoodBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntegralGoodBean>() {

    /**
     * selectName returns a name's position in this list, so coverUrl is 0 and details is 7.
     * Reordering or inserting a name shifts every branch number in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "coverUrl", "id", "integralNum", "title", "type", "inventoryNum", "goodsType", "details"
    )

    /**
     * One adapter serves coverUrl, title and details; the name passed here is only the first
     * property that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "coverUrl")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "integralNum")

    override fun fromJson(reader: JsonReader): IntegralGoodBean {
        reader.beginObject()

        var coverUrl: String? = null

        var id: Long? = null

        var integralNum: Int? = null

        var title: String? = null

        var type: Int? = null

        var inventoryNum: Int? = null

        var goodsType: Int? = null

        var details: String? = null

        // A repeated key overwrites the earlier value, so the last occurrence wins. A key whose
        // value is JSON null throws unexpectedNull at once instead of reaching the
        // missing-property checks.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> coverUrl = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coverUrl", "coverUrl", reader)
                1 -> id = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> integralNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("integralNum", "integralNum", reader)
                3 -> title = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                4 -> type = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                5 -> inventoryNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("inventoryNum", "inventoryNum", reader)
                6 -> goodsType = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("goodsType", "goodsType", reader)
                7 -> details = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("details", "details", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so the name is skipped
                    // before its value, which may be a whole nested object or array.
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the checks below, so a missing key is reported only
        // after the whole object is read; for example, an object lacking inventoryNum passes the
        // loop and fails there with missingProperty for inventoryNum.
        reader.endObject()
        return IntegralGoodBean(
            coverUrl = coverUrl ?: throw Util.missingProperty("coverUrl", "coverUrl", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            integralNum = integralNum ?: throw Util.missingProperty("integralNum", "integralNum", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            inventoryNum = inventoryNum ?: throw Util.missingProperty("inventoryNum", "inventoryNum", reader),
            goodsType = goodsType ?: throw Util.missingProperty("goodsType", "goodsType", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader)
        )
    }

    override fun toJson(writer: JsonWriter, bean: IntegralGoodBean?) {
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coverUrl")
        this.stringAdapter.toJson(writer, bean.coverUrl)
        writer.name("id")
        this.longAdapter.toJson(writer, bean.id)
        writer.name("integralNum")
        this.intAdapter.toJson(writer, bean.integralNum)
        writer.name("title")
        this.stringAdapter.toJson(writer, bean.title)
        writer.name("type")
        this.intAdapter.toJson(writer, bean.type)
        writer.name("inventoryNum")
        this.intAdapter.toJson(writer, bean.inventoryNum)
        writer.name("goodsType")
        this.intAdapter.toJson(writer, bean.goodsType)
        writer.name("details")
        this.stringAdapter.toJson(writer, bean.details)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 38 is the exact result length: 21 characters for the prefix, 16 for the
        // type name and 1 for the closing parenthesis.
        return buildString (38) {
            append("GeneratedJsonAdapter(")
            append("IntegralGoodBean")
            append(')')
        }
    }
}
