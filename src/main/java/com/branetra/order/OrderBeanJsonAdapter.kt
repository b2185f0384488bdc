/*
 * Maps a JSON object to OrderBean and back through Moshi's streaming API. The constructor fetches
 * one child adapter per value type, and a separate nullable String adapter for payTime. fromJson
 * stores each recognised key's value in a local, then constructs the bean after the object closes,
 * and throws if a required key never arrived. toJson emits the seven keys in the same order as the
 * options table.
 */
package com.branetra.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderBean>() {
    /**
     * Positions 0 to 6 are the when branches in fromJson, so keep the two in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "createTime", "id", "orderAmount", "orderItem", "orderStatus", "payAmount",
        "payTime"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(), "createTime"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet<Annotation>(), "id"
    )

    /**
     * This adapter is shared by orderAmount and payAmount.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(
            Double::class.java,
            emptySet<Annotation>(), "orderAmount"
        )

    /**
     * MutableList::class.java is java.util.List at runtime, so this asks Moshi for a
     * List<OrderItem> adapter, which decodes each element as an OrderItem.
     */
    private val listOfOrderItemAdapter =
        moshi.adapter<List<OrderItem>>(
            Types.newParameterizedType(
                MutableList::class.java,
                OrderItem::class.java
            ),
            emptySet<Annotation>(), "orderItem"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet<Annotation>(), "orderStatus"
    )


    /**
     * It has the same String type as stringAdapter but is declared nullable, so payTime accepts a
     * JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet<Annotation>(), "payTime"
        )

    override fun fromJson(reader: JsonReader): OrderBean {
        // A null left after the loop means the key was absent; only payTime tolerates that.
        var createTime: String? = null
        var id: Long? = null
        var orderAmount: Double? = null
        var orderItem: List<OrderItem>? = null
        var orderStatus: Int? = null
        var payAmount: Double? = null
        var payTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null on a required key throws here at once, so {"createTime":null}
                // fails even when every other key is valid.
                0 -> createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "createTime",
                    "createTime",
                    reader
                )

                1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )

                2 -> orderAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "orderAmount",
                    "orderAmount",
                    reader
                )

                // A JSON null list is rejected, but an empty array [] passes and yields an empty
                // orderItem.
                3 -> orderItem = listOfOrderItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "orderItem",
                        "orderItem",
                        reader
                    )

                4 -> orderStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "orderStatus",
                    "orderStatus",
                    reader
                )

                5 -> payAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "payAmount",
                    "payAmount",
                    reader
                )

                // payTime keeps the last value seen, null included, with no check.
                6 -> payTime = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested arrays and objects included, so
                    // the next hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required keys are reported in argument order: with both id and payAmount missing,
        // the error names id.
        return OrderBean(
            createTime = createTime
                ?: throw Util.missingProperty("createTime", "createTime", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            orderAmount = orderAmount
                ?: throw Util.missingProperty("orderAmount", "orderAmount", reader),
            orderItem = orderItem
                ?: throw Util.missingProperty("orderItem", "orderItem", reader),
            orderStatus = orderStatus
                ?: throw Util.missingProperty("orderStatus", "orderStatus", reader),
            payAmount = payAmount
                ?: throw Util.missingProperty("payAmount", "payAmount", reader),
            payTime = payTime
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderBean?) {
        // A null bean is refused; nullSafe() is the wrapper for nullable writes.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys follow the options order, and payTime may be written as a null value.
        writer.beginObject()
        writer.name("createTime")
        stringAdapter.toJson(writer, value_.createTime)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("orderAmount")
        doubleAdapter.toJson(writer, value_.orderAmount)
        writer.name("orderItem")
        listOfOrderItemAdapter.toJson(writer, value_.orderItem)
        writer.name("orderStatus")
        intAdapter.toJson(writer, value_.orderStatus)
        writer.name("payAmount")
        doubleAdapter.toJson(writer, value_.payAmount)
        writer.name("payTime")
        nullableStringAdapter.toJson(writer, value_.payTime)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is 21 for the prefix, 9 for OrderBean and 1 for ')'.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("OrderBean")
                .append(')')
        }
    }
}
