/*
 * Converts AnswerBean to and from a JSON object keyed answerTime and problems. fromJson reads the
 * object in one pass, sends each recognised name to either a Long adapter or a List<ProblemBean>
 * adapter, and builds the bean only after the object is closed. toJson writes both fields in a
 * fixed order. Both fields are required: a JSON null value throws while reading, and a missing key
 * throws once the object ends.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AnswerBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AnswerBean>() {
    /**
     * The order of names sets the selectName results matched in fromJson: 0 is answerTime and 1 is
     * problems.
     */
    private val options = JsonReader.Options.of("answerTime", "problems")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "answerTime")

    private val problemsAdapter = moshi.adapter<List<ProblemBean>>(
        Types.newParameterizedType(
            List::class.java,
            ProblemBean::class.java
        ), emptySet(), "problems"
    )

    override fun fromJson(reader: JsonReader): AnswerBean {
        var answerTime: Long? = null

        // Both locals start null so that, after the loop, null means the key never appeared.
        var problems = null as List<ProblemBean>?
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> answerTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerTime", "answerTime", reader)
                1 -> problems = problemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("problems", "problems", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key given as JSON null has already failed with unexpectedNull; only a key that never
        // appeared reaches missingProperty here.
        return AnswerBean(
            answerTime = answerTime ?: throw Util.missingProperty(
                "answerTime",
                "answerTime",
                reader
            ), problems = problems ?: throw Util.missingProperty("problems", "problems", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AnswerBean?) {
        // Null is rejected rather than written as JSON null; a nullSafe wrapper is needed for
        // nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("answerTime")
        longAdapter.toJson(writer, value.answerTime)

        writer.name("problems")
        problemsAdapter.toJson(writer, value.problems)

        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("AnswerBean").append(')')
        }
}
