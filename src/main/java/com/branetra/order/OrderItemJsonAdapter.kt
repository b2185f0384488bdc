/*
 * Reads and writes OrderItem as a JSON object with Moshi, using one child adapter per field built
 * once in the constructor. fromJson collects id, isEvaluateMuster and muster from the keys in any
 * order, skips unknown keys, and builds OrderItem only after endObject. toJson writes the three
 * keys in table order.
 */
package com.branetra.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.Muster

class OrderItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderItem>() {

    private val options = JsonReader.Options.of("id", "isEvaluateMuster", "muster")

    private val longAdapter = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!, emptySet(), "id"
    )

    /**
     * The boxed Integer type lets a JSON null decode to null, which matches the nullable
     * isEvaluateMuster.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(), "isEvaluateMuster"
    )

    private val musterAdapter = moshi.adapter<Muster>(
        Muster::class.java, emptySet(), "muster"
    )

    override fun fromJson(reader: JsonReader): OrderItem {
        var id: Long? = null
        var isEvaluateMuster: Int? = null
        var muster: Muster? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    isEvaluateMuster = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    // A JSON null muster is rejected here, and a missing one is rejected at
                    // construction.
                    muster = musterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("muster", "muster", reader)
                }
                -1 -> {
                    // An unmatched name stays unconsumed after selectName, so skipName must run
                    // before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            isEvaluateMuster = isEvaluateMuster,
            muster = muster ?: throw Util.missingProperty("muster", "muster", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OrderItem?
    ) {
        // Null items are refused; wrap this adapter with nullSafe() to write them.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("isEvaluateMuster")
        nullableIntAdapter.toJson(writer, value_.isEvaluateMuster)
        writer.name("muster")
        musterAdapter.toJson(writer, value_.muster)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the 21-character prefix, the 9 of OrderItem and 1 for ')'.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("OrderItem").append(')')
        }
    }

}
