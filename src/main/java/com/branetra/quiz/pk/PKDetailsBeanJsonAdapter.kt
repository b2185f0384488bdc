/*
 * Converts PKDetailsBean to and from a flat JSON object of six keys, using one String adapter and
 * one primitive Int adapter from Moshi for all the fields. fromJson matches each key against a
 * prebuilt options table, stores the value in a nullable local, and checks that every field is
 * present only after the object is closed. toJson writes all six keys in declaration order.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PKDetailsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<PKDetailsBean>() {

    /**
     * The position of each name is the index that selectName returns, so it must stay in step with
     * the branches 0 to 5 in fromJson.
     */
    private val options = JsonReader.Options.of("winTitle",
        "integralNum",
        "duelRule",
        "consumeIntegralNum",
        "timeLimit",
        "duelRecord")

    /**
     * This one adapter serves both winTitle and duelRule; the name argument only labels it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "winTitle")
    /**
     * This primitive int adapter serves integralNum, consumeIntegralNum, timeLimit and duelRecord
     * alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "integralNum")

    override fun fromJson(reader: JsonReader): PKDetailsBean {
        reader.beginObject()
        var winTitle: String? = null
        var integralNum: Int? = null
        var duelRule: String? = null
        var consumeIntegralNum: Int? = null
        var timeLimit: Int? = null
        var duelRecord: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If an adapter yields null, the read stops with the offending key named; a key
                // seen twice keeps its last value.
                0 -> winTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("winTitle", "winTitle", reader)
                1 -> integralNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("integralNum", "integralNum", reader)
                2 -> duelRule = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duelRule", "duelRule", reader)
                3 -> consumeIntegralNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consumeIntegralNum", "consumeIntegralNum", reader)
                4 -> timeLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeLimit", "timeLimit", reader)
                5 -> duelRecord = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duelRecord", "duelRecord", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped, or the reader would be left
                    // mid-entry for the next hasNext check.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any local still null means its key was absent; for example, an input lacking timeLimit
        // throws missingProperty for timeLimit even if every other key is present.
        return PKDetailsBean(
            winTitle = winTitle ?: throw Util.missingProperty("winTitle", "winTitle", reader),
            integralNum = integralNum ?: throw Util.missingProperty("integralNum", "integralNum", reader),
            duelRule = duelRule ?: throw Util.missingProperty("duelRule", "duelRule", reader),
            consumeIntegralNum = consumeIntegralNum ?: throw Util.missingProperty("consumeIntegralNum", "consumeIntegralNum", reader),
            timeLimit = timeLimit ?: throw Util.missingProperty("timeLimit", "timeLimit", reader),
            duelRecord = duelRecord ?: throw Util.missingProperty("duelRecord", "duelRecord", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PKDetailsBean?) {
        // Nullable values are refused here; callers that need null must wrap this adapter with
        // nullSafe().
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // The output always contains all six keys, since every field is non-null.
        writer.beginObject()
        writer.name("winTitle")
        stringAdapter.toJson(writer, value.winTitle)
        writer.name("integralNum")
        intAdapter.toJson(writer, value.integralNum)
        writer.name("duelRule")
        stringAdapter.toJson(writer, value.duelRule)
        writer.name("consumeIntegralNum")
        intAdapter.toJson(writer, value.consumeIntegralNum)
        writer.name("timeLimit")
        intAdapter.toJson(writer, value.timeLimit)
        writer.name("duelRecord")
        intAdapter.toJson(writer, value.duelRecord)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PKDetailsBean)"
    }
}
