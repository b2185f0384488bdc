/*
 * Converts IntegralTask to and from a JSON object with five keys. One Int adapter handles the four
 * integer keys, including id, and one String adapter handles details. fromJson reads keys in any
 * order into nullable locals, skips unknown ones, and constructs the task only after the closing
 * brace, so each key must be present with a non-null value. toJson writes only the five
 * constructor properties, so the alias getters on IntegralTask never reach the JSON.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntegralTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntegralTask>() {

    /**
     * completeTaskNum is index 0 and taskMaxNum is index 4 in fromJson's when, so the list and the
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "completeTaskNum", "details", "id", "integralNum", "taskMaxNum")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "completeTaskNum")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "details")

    override fun fromJson(reader: JsonReader): IntegralTask {
        reader.beginObject()

        var completeTaskNum: Int? = null

        var details: String? = null

        var id: Int? = null

        var integralNum: Int? = null

        var taskMaxNum: Int? = null

        // A JSON null for any key throws unexpectedNull immediately, and a repeated key keeps its
        // last value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> completeTaskNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("completeTaskNum", "completeTaskNum", reader)
                1 -> details = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("details", "details", reader)
                2 -> id = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> integralNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("integralNum", "integralNum", reader)
                4 -> taskMaxNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taskMaxNum", "taskMaxNum", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped first because selectName does not consume an
                    // unmatched name.
                    reader.skipValue()
                }
            }
        }
        // Missing keys are detected only after this. For example, an object without taskMaxNum
        // passes the loop and fails in the constructor call below.
        reader.endObject()
        return IntegralTask(
            completeTaskNum = completeTaskNum ?: throw Util.missingProperty("completeTaskNum", "completeTaskNum", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            integralNum = integralNum ?: throw Util.missingProperty("integralNum", "integralNum", reader),
            taskMaxNum = taskMaxNum ?: throw Util.missingProperty("taskMaxNum", "taskMaxNum", reader)
        )
    }

    override fun toJson(writer: JsonWriter, task: IntegralTask?) {
        if (task == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("completeTaskNum")
        this.intAdapter.toJson(writer, task.completeTaskNum)
        writer.name("details")
        this.stringAdapter.toJson(writer, task.details)
        writer.name("id")
        this.intAdapter.toJson(writer, task.id)
        writer.name("integralNum")
        this.intAdapter.toJson(writer, task.integralNum)
        writer.name("taskMaxNum")
        this.intAdapter.toJson(writer, task.taskMaxNum)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 matches the result length: 21 for the prefix, 12 for IntegralTask and 1 for the
        // parenthesis.
        return buildString (34) {
            append("GeneratedJsonAdapter(")
            append("IntegralTask")
            append(')')
        }
    }
}
