/*
 * Converts Problem, an id plus a list of ProblemBean, to and from JSON with Moshi. The list
 * adapter is built from a parameterized List type, so each element goes through whatever
 * ProblemBean adapter Moshi resolves. fromJson accepts the two keys in any order and skips all
 * others, and toJson writes them back in a fixed order.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [Problem].
 */
class ProblemJsonAdapter(moshi: Moshi) : JsonAdapter<Problem>() {

    /**
     * selectName returns 0 for "id" and 1 for "answerProblems", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "answerProblems")

    private val idAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val answerProblemsAdapter = moshi.adapter<List<ProblemBean>>(
        Types.newParameterizedType(List::class.java, ProblemBean::class.java),
        emptySet(),
        "answerProblems"
    )

    override fun fromJson(reader: JsonReader): Problem {
        @Suppress("UNCHECKED_CAST")
        var id: Long? = null
        var answerProblems: List<ProblemBean>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // A present but null value fails at once, and an absent key fails at
                    // construction through missingProperty, so both properties are required.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    answerProblems = answerProblemsAdapter.fromJson(reader)
                    if (answerProblems == null) {
                        throw Util.unexpectedNull("answerProblems", "answerProblems", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An empty JSON array is accepted and yields an empty list.
        return Problem(
            id ?: throw Util.missingProperty("id", "id", reader),
            answerProblems ?: throw Util.missingProperty("answerProblems", "answerProblems", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Problem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("answerProblems")
        answerProblemsAdapter.toJson(writer, value.answerProblems)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 29 is the exact length: 21 characters for "GeneratedJsonAdapter(", 7 for
        // "Problem" and 1 for ")".
        val sb = StringBuilder(29)
        sb.append("GeneratedJsonAdapter(")
        sb.append("Problem")
        sb.append(')')
        return sb.toString()
    }
}
