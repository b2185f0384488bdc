/*
 * Reads and writes UsePropsBody as a two-key JSON object. The number goes through Moshi's long
 * adapter, and the nested object goes through whatever adapter Moshi supplies for ProblemBean.
 * fromJson accepts the keys in any order, skips unknown keys and builds the body only after the
 * closing brace. toJson always writes answerId first.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UsePropsBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UsePropsBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("answerId", "answerProblem")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "answerId")

  private val problemBeanAdapter: JsonAdapter<ProblemBean> = moshi.adapter(ProblemBean::class.java,
      emptySet(), "answerProblem")

  override fun fromJson(reader: JsonReader): UsePropsBody {
    var answerId: Long? = null
    var answerProblem: ProblemBean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Both keys are required and non-null: a JSON null fails here, and a missing key fails after
      // endObject.
      when (reader.selectName(options)) {
        0 -> answerId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("answerId", "answerId", reader)
        1 -> answerProblem = problemBeanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("answerProblem", "answerProblem", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UsePropsBody(
        answerId = answerId ?: throw Util.missingProperty("answerId", "answerId", reader),
        answerProblem = answerProblem ?: throw Util.missingProperty("answerProblem", "answerProblem",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, body: UsePropsBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answerId")
    longAdapter.toJson(writer, body.answerId)
    writer.name("answerProblem")
    problemBeanAdapter.toJson(writer, body.answerProblem)
    writer.endObject()
  }

  /**
   * 34 is the result length: 21 prefix characters, 12 for UsePropsBody and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UsePropsBody").append(')')
  }
}
