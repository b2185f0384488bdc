/*
 * Converts ScoreBean to and from a JSON object with Moshi. The options table maps the seven JSON
 * names to indexes. fromJson fills one nullable local per name and builds the bean only after the
 * object closes. toJson writes every property back in one fixed order. Sub-adapters are fetched
 * once, at construction, and shared by properties of the same type, so Moshi must already be able
 * to supply a ProblemBean adapter when this one is built.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScoreBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ScoreBean>() {
  /**
   * Order matters because selectName returns the index of the matched name: entry 0 is answerTime
   * and entry 6 is qrCodeUrl, matching the branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answerTime",
      "updateTime", "id", "problems", "returnText", "score", "qrCodeUrl")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "answerTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "updateTime")

  /**
   * The list type is built at runtime because List<ProblemBean> loses its type argument to
   * erasure, and a bare List class would not tell Moshi how to read each problem.
   */
  private val problemsAdapter: JsonAdapter<List<ProblemBean>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProblemBean::class.java),
      emptySet(), "problems")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "score")

  override fun fromJson(reader: JsonReader): ScoreBean {
    var answerTime: Long? = null
    var updateTime: String? = null
    var id: Long? = null
    var problems: List<ProblemBean>? = null
    var returnText: String? = null
    var score: Int? = null
    var qrCodeUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice and the later value wins; -1 means the name is not
      // in options.
      when (reader.selectName(options)) {
        0 -> answerTime = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("answerTime", "answerTime", reader)
        1 -> updateTime = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("updateTime", "updateTime", reader)
        2 -> id = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        3 -> problems = problemsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("problems", "problems", reader)
        4 -> returnText = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("returnText", "returnText", reader)
        5 -> score = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("score", "score", reader)
        6 -> qrCodeUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("qrCodeUrl", "qrCodeUrl", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, after the whole object is read. A missing key fails with
    // missingProperty, while an explicit null has already failed inside the loop with
    // unexpectedNull.
    return ScoreBean(
        answerTime = answerTime ?: throw Util.missingProperty("answerTime", "answerTime", reader),
        updateTime = updateTime ?: throw Util.missingProperty("updateTime", "updateTime", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        problems = problems ?: throw Util.missingProperty("problems", "problems", reader),
        returnText = returnText ?: throw Util.missingProperty("returnText", "returnText", reader),
        score = score ?: throw Util.missingProperty("score", "score", reader),
        qrCodeUrl = qrCodeUrl ?: throw Util.missingProperty("qrCodeUrl", "qrCodeUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, bean: ScoreBean?) {
    // A null bean is rejected instead of written as JSON null; callers must wrap the adapter with
    // nullSafe() for that.
    if (bean == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answerTime")
    longAdapter.toJson(writer, bean.answerTime)
    writer.name("updateTime")
    stringAdapter.toJson(writer, bean.updateTime)
    writer.name("id")
    longAdapter.toJson(writer, bean.id)
    writer.name("problems")
    problemsAdapter.toJson(writer, bean.problems)
    writer.name("returnText")
    stringAdapter.toJson(writer, bean.returnText)
    writer.name("score")
    intAdapter.toJson(writer, bean.score)
    writer.name("qrCodeUrl")
    stringAdapter.toJson(writer, bean.qrCodeUrl)
    writer.endObject()
  }

  /**
   * 31 is the exact result length: 21 prefix characters, 9 for ScoreBean and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("ScoreBean").append(')')
  }
}
