/*
 * Converts OrderItem to and from a JSON object with musterId and musterPrice, both of which have
 * defaults. fromJson clears one mask bit per field read, skips unknown names, and rejects JSON
 * null for either field. When both fields appear the constructor is called directly; otherwise the
 * synthetic default-argument constructor, cached in constructorRef, fills in the missing ones.
 * toJson always writes both fields.
 */
package com.branetra.buy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("musterId", "musterPrice")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "musterId")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "musterPrice")
    @Volatile
    private var constructorRef: Constructor<OrderItem>? = null

    override fun fromJson(reader: JsonReader): OrderItem {
        var musterId: Long? = 0
        var musterPrice: Double? = 0.0
        // Bit 0 is musterId and bit 1 is musterPrice; -4 means both were read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    musterId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musterId", "musterId", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    musterPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musterPrice", "musterPrice", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} leaves the mask at -1, so both values come from the defaults, 0 and
        // 0.0.
        return if (mask0 == -4) {
            OrderItem(musterId!!, musterPrice!!)
        } else {
            // A race on first use only repeats the reflective lookup; every thread gets an
            // equivalent constructor.
            val localConstructor: Constructor<OrderItem> = constructorRef ?:
            OrderItem::class.java.getDeclaredConstructor(Long::class.java,
            Double::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(musterId, musterPrice, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: OrderItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("musterId")
        longAdapter.toJson(writer, value.musterId)
        writer.name("musterPrice")
        doubleAdapter.toJson(writer, value.musterPrice)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact length of "GeneratedJsonAdapter(OrderItem)".
        return StringBuilder(31)
                .append("GeneratedJsonAdapter(").append("OrderItem").append(')')
                .toString()
    }
}
