/*
 * Converts an IntegralDetailsBean to and from a JSON object with Moshi, and requires all five
 * properties. Three adapters resolved once in the constructor are shared by fromJson and toJson:
 * one for Int, one for String and one for List<IntegralTask>. fromJson collects values by key in
 * any order, then checks that every key was present before it builds the bean. toJson writes the
 * keys in the same order as the options table.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntegralDetailsBeanJsonAdapter(
        moshi: Moshi
) : JsonAdapter<IntegralDetailsBean>() {

    /**
     * Each name's position is the index selectName returns. For example, "inviteGetIntegralNum" is
     * 3, which matches the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("integralNum", "integralRule",
            "integralTasks", "inviteGetIntegralNum", "invitePeopleNum")

    /**
     * This single Int adapter is reused for integralNum, inviteGetIntegralNum and invitePeopleNum.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "integralNum")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "integralRule")

    /**
     * Elements of the integralTasks array are decoded with whatever adapter Moshi holds for
     * IntegralTask.
     */
    private val listAdapter: JsonAdapter<List<IntegralTask>> =
            moshi.adapter<List<IntegralTask>>(Types.newParameterizedType(List::class.java,
            IntegralTask::class.java), emptySet(), "integralTasks")

    /**
     * The result is either a bean with all five fields set or a thrown error; no defaults are
     * filled in.
     */
    override fun fromJson(reader: JsonReader): IntegralDetailsBean {
        reader.beginObject()
        // The Int fields are held as nullable Int so that a missing key can be detected after the
        // loop.
        var integralNum: Int? = null
        var integralRule: String? = null
        var integralTasks: List<IntegralTask>? = null
        var inviteGetIntegralNum: Int? = null
        var invitePeopleNum: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws at once through unexpectedNull. If
                // a key repeats, its last value wins.
                0 -> integralNum = integerAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("integralNum", "integralNum", reader)
                1 -> integralRule = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("integralRule", "integralRule", reader)
                2 -> integralTasks = listAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("integralTasks", "integralTasks", reader)
                3 -> inviteGetIntegralNum = integerAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("inviteGetIntegralNum", "inviteGetIntegralNum", reader)
                4 -> invitePeopleNum = integerAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("invitePeopleNum", "invitePeopleNum", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole unknown value, however deeply nested, before the
                    // loop continues.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in declaration order, so the first absent key found is the one
        // reported. For {"integralNum":1}, that is integralRule.
        return IntegralDetailsBean(
                integralNum = integralNum ?: throw Util.missingProperty("integralNum",
                        "integralNum", reader),
                integralRule = integralRule ?: throw Util.missingProperty("integralRule",
                        "integralRule", reader),
                integralTasks = integralTasks ?: throw Util.missingProperty("integralTasks",
                        "integralTasks", reader),
                inviteGetIntegralNum = inviteGetIntegralNum ?: throw
                        Util.missingProperty("inviteGetIntegralNum", "inviteGetIntegralNum",
                        reader),
                invitePeopleNum = invitePeopleNum ?: throw Util.missingProperty("invitePeopleNum",
                        "invitePeopleNum", reader)
        )
    }

    /**
     * A null value throws instead of producing JSON null, so callers that need null must wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: IntegralDetailsBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written on every call, because none of the properties can be null.
        writer.beginObject()
        writer.name("integralNum")
        integerAdapter.toJson(writer, value.integralNum)
        writer.name("integralRule")
        stringAdapter.toJson(writer, value.integralRule)
        writer.name("integralTasks")
        listAdapter.toJson(writer, value.integralTasks)
        writer.name("inviteGetIntegralNum")
        integerAdapter.toJson(writer, value.inviteGetIntegralNum)
        writer.name("invitePeopleNum")
        integerAdapter.toJson(writer, value.invitePeopleNum)
        writer.endObject()
    }

    /**
     * The capacity 41 equals the output length: 21 characters for "GeneratedJsonAdapter(", 19 for
     * "IntegralDetailsBean" and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("IntegralDetailsBean").append(')')
    }
}
