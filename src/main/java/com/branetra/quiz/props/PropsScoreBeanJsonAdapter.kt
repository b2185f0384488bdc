/*
 * Converts PropsScoreBean to and from JSON objects with Moshi. fromJson reads each key into a
 * nullable local through four shared adapters, then calls the constructor once after the object
 * ends, throwing missingProperty for any absent required property. No property has a default, so
 * no mask or reflection is needed. toJson writes all ten properties in declaration order, passing
 * nullable ones to their adapters even when they are null.
 */
package com.branetra.quiz.props

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.branetra.quiz.ProblemBean

class PropsScoreBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropsScoreBean>() {

    /**
     * The name order fixes the indices 0–9 that fromJson's when branches match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("answerTime", "updateTime",
        "id", "type", "problems", "returnText", "score", "qrCodeUrl", "state", "waitTime")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "answerTime")

    /**
     * One nullable String adapter serves updateTime, returnText and qrCodeUrl, so all three can
     * keep a null result.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "updateTime")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * The parameterized List<ProblemBean> type makes Moshi decode each element with ProblemBean's
     * adapter.
     */
    private val listOfProblemBeanAdapter: JsonAdapter<List<ProblemBean>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProblemBean::class.java
        ), emptySet(), "problems")

    override fun fromJson(reader: JsonReader): PropsScoreBean {
        reader.beginObject()
        var answerTime: Long? = null
        var updateTime: String? = null
        var id: Long? = null
        var type: Int? = null
        var problems: List<ProblemBean>? = null
        var returnText: String? = null
        var score: Int? = null
        var qrCodeUrl: String? = null
        var state: Int? = null
        var waitTime: Int? = null
        // Unknown keys are skipped with their values, and a repeated key overwrites its earlier
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // For a required property, an explicit JSON null throws unexpectedNull here,
                    // while an absent key throws missingProperty at construction.
                    answerTime =
                        longAdapter.fromJson(reader) ?: throw unexpectedNull("answerTime",
                            "answerTime", reader)
                }
                1 -> {
                    // For nullable properties, an absent key and an explicit null both give null.
                    updateTime = stringAdapter.fromJson(reader)
                }
                2 -> {
                    id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                3 -> {
                    type = intAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                }
                4 -> {
                    // An absent or null list stays null rather than becoming an empty list.
                    problems = listOfProblemBeanAdapter.fromJson(reader)
                }
                5 -> {
                    returnText = stringAdapter.fromJson(reader)
                }
                6 -> {
                    score = intAdapter.fromJson(reader) ?: throw unexpectedNull("score", "score", reader)
                }
                7 -> {
                    qrCodeUrl = stringAdapter.fromJson(reader)
                }
                8 -> {
                    state = intAdapter.fromJson(reader) ?: throw unexpectedNull("state", "state", reader)
                }
                9 -> {
                    waitTime = intAdapter.fromJson(reader) ?: throw unexpectedNull("waitTime", "waitTime", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so the first absent required property in that order,
        // starting with answerTime, is the one reported.
        return PropsScoreBean(
            answerTime = answerTime ?: throw missingProperty("answerTime", "answerTime", reader),
            updateTime = updateTime,
            id = id ?: throw missingProperty("id", "id", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            problems = problems,
            returnText = returnText,
            score = score ?: throw missingProperty("score", "score", reader),
            qrCodeUrl = qrCodeUrl,
            state = state ?: throw missingProperty("state", "state", reader),
            waitTime = waitTime ?: throw missingProperty("waitTime", "waitTime", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PropsScoreBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answerTime")
        longAdapter.toJson(writer, value_.answerTime)
        writer.name("updateTime")
        stringAdapter.toJson(writer, value_.updateTime)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("problems")
        // A null problems value is handed to the list adapter as null rather than as an empty
        // array.
        listOfProblemBeanAdapter.toJson(writer, value_.problems)
        writer.name("returnText")
        stringAdapter.toJson(writer, value_.returnText)
        writer.name("score")
        intAdapter.toJson(writer, value_.score)
        writer.name("qrCodeUrl")
        stringAdapter.toJson(writer, value_.qrCodeUrl)
        writer.name("state")
        intAdapter.toJson(writer, value_.state)
        writer.name("waitTime")
        intAdapter.toJson(writer, value_.waitTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PropsScoreBean)"
}
