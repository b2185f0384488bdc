/*
 * Converts AccountBean to and from a JSON object with the keys id, type, amount and createTime,
 * handing each value to the Moshi adapter for its type. fromJson reads the object once and matches
 * each name by index against a prebuilt options table. It skips unknown keys, rejects explicit
 * nulls, and checks after the loop that every key appeared. toJson writes the four keys in a fixed
 * order and throws on a null bean instead of writing JSON null.
 */
package com.branetra.wallet.records

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AccountBean>() {
    /**
     * The index order here must match the 0 to 3 branches in fromJson, and selectName returns -1
     * for any name that is not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "amount", "createTime")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "amount")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "createTime")
    override fun fromJson(reader: JsonReader): AccountBean {
        // A null local means the key has not been seen yet, and a duplicate key simply overwrites
        // the earlier value.
        var id: Long? = null
        var type: Int? = null
        var amount: Double? = null
        var createTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, as in {"id":1,"extra":true}, both the name and the value
                    // are consumed so parsing continues with the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )

                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader
                )

                2 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "amount", "amount", reader
                )

                3 -> createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "createTime",
                    "createTime", reader
                )
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so construction fails with a
        // missing-property error that names it.
        return AccountBean(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            createTime = createTime ?: throw Util.missingProperty(
                "createTime", "createTime", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountBean?) {
        // Callers that need null support must wrap the adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("createTime")
        stringAdapter.toJson(writer, value_.createTime)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("AccountBean").append(')')
            .toString()
    }
}
