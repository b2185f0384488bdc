/*
 * Converts a RechargeBean to and from a JSON object with the keys txCoin and rmb. Reading matches
 * each name against fixed options and collects both values. It builds the bean only when both were
 * seen. Writing emits the two keys in a fixed order.
 */
package com.branetra.wallet.recharge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see RechargeBean
 */
class RechargeBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeBean>() {

    /**
     * Order matters: selectName returns 0 for txCoin and 1 for rmb, which matches the branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "txCoin",
        "rmb"
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "txCoin")

    override fun fromJson(reader: JsonReader): RechargeBean {
        var txCoin: Double? = null
        var rmb: Double? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, and a repeated key overwrites the earlier
                    // value.
                    txCoin = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("txCoin", "txCoin", reader)
                }
                1 -> {
                    rmb = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rmb", "rmb", reader)
                }
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields don't fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An absent key throws only now, after the whole object is read; for example, {"txCoin":5}
        // fails on rmb.
        val txCoinValue = txCoin ?: throw Util.missingProperty("txCoin", "txCoin", reader)
        val rmbValue = rmb ?: throw Util.missingProperty("rmb", "rmb", reader)

        return RechargeBean(txCoinValue, rmbValue)
    }

    override fun toJson(writer: JsonWriter, value: RechargeBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("txCoin")
        doubleAdapter.toJson(writer, value.txCoin)
        writer.name("rmb")
        doubleAdapter.toJson(writer, value.rmb)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "RechargeBean" + ")")
    }
}
