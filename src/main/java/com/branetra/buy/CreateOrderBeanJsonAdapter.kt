/*
 * Maps CreateOrderBean to and from a JSON object with orderAmount, payAmount and orderItems,
 * sharing one Double adapter for both amounts and a List<OrderItem> adapter for the items.
 * fromJson marks the two defaulted amounts in mask0 as they are read, rejects JSON null for every
 * field, and requires orderItems. A mask of -4 means both amounts came from JSON; otherwise the
 * cached synthetic constructor fills in the missing defaults.
 */
package com.branetra.buy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateOrderBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CreateOrderBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("orderAmount", "payAmount", "orderItems")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "orderAmount")
    private val orderItemsAdapter: JsonAdapter<List<OrderItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, OrderItem::class.java), emptySet(), "orderItems")
    @Volatile
    private var constructorRef: Constructor<CreateOrderBean>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CreateOrderBean {
        var orderAmount: Double? = 0.0
        var payAmount: Double? = 0.0
        var orderItems: List<OrderItem>? = null
        // Bit 0 is orderAmount and bit 1 is payAmount; orderItems has no default and no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "orderAmount", "orderAmount", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    payAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAmount", "payAmount", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> orderItems = orderItemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderItems", "orderItems", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is ~(1 or 2). With only payAmount present the mask is -3, so bit 0 stays set and
        // orderAmount falls back to 0.0.
        return if (mask0 == -4) {
            CreateOrderBean(orderAmount!!, payAmount!!, orderItems ?: throw Util.missingProperty("orderItems", "orderItems", reader))
        } else {
            // Looked up once by parameter types (double, double, List, int mask, marker) and
            // cached in constructorRef for later calls.
            val localConstructor: Constructor<CreateOrderBean> = constructorRef ?:
            CreateOrderBean::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,Double::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // Wherever a mask bit is set, the synthetic constructor disregards the passed 0.0 and
            // applies the declared default.
            localConstructor.newInstance(orderAmount, payAmount,orderItems ?: throw Util.missingProperty("orderItems", "orderItems", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CreateOrderBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("orderAmount")
        doubleAdapter.toJson(writer, value.orderAmount)
        writer.name("payAmount")
        doubleAdapter.toJson(writer, value.payAmount)
        writer.name("orderItems")
        orderItemsAdapter.toJson(writer, value.orderItems)
        writer.endObject()
    }

    /**
     * 37 is 21 + 15 + 1, the exact length of the resulting text.
     */
    override fun toString(): String {
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("CreateOrderBean").append(')').toString()
    }
}
