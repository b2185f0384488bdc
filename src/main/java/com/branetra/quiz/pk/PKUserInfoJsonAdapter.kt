/*
 * Converts PKUserInfo to and from a JSON object with six required properties through a Moshi
 * JsonAdapter. fromJson collects each known name into a nullable local, rejects explicit nulls
 * right away, and checks for absent names only after the object is closed. toJson writes all six
 * names in declaration order. One Int adapter and one String adapter from the Moshi instance are
 * shared across the fields of matching type.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PKUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PKUserInfo>() {

  /**
   * The index of each name is the branch number used in fromJson.
   */
  private val options = JsonReader.Options.of("answerScore", "answerTime", "headUrl", "id",
      "nickname", "username")

  /**
   * This adapter is shared by answerScore and answerTime.
   */
  private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "answerScore")

  /**
   * This adapter is shared by headUrl, id, nickname and username. Note that id is a String here,
   * unlike PKResultInfo's Long id.
   */
  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "headUrl")

  /**
   * A repeated name keeps its last value. Any field that is explicitly null throws unexpectedNull
   * at once.
   */
  override fun fromJson(jsonReader: JsonReader): PKUserInfo {
    jsonReader.beginObject()
    var answerScore: Int? = null
    var answerTime: Int? = null
    var headUrl: String? = null
    var id: String? = null
    var nickname: String? = null
    var username: String? = null
    while (jsonReader.hasNext()) {
      when (jsonReader.selectName(options)) {
        0 -> answerScore = intAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("answerScore",
            "answerScore", jsonReader)
        1 -> answerTime = intAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("answerTime",
            "answerTime", jsonReader)
        2 -> headUrl = stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("headUrl",
            "headUrl", jsonReader)
        3 -> id = stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("id", "id", jsonReader)
        4 -> nickname = stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("nickname",
            "nickname", jsonReader)
        5 -> username = stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("username",
            "username", jsonReader)
        -1 -> {
          // Unknown name, skip it.
          jsonReader.skipName()
          // An unmatched name is not consumed by selectName, so the name and its value are skipped
          // together.
          jsonReader.skipValue()
        }
      }
    }
    jsonReader.endObject()
    // Each absent field throws missingProperty. Because the checks run in argument order, with
    // several fields absent the earliest one here is the one reported.
    return PKUserInfo(
        answerScore = answerScore ?: throw Util.missingProperty("answerScore", "answerScore",
                jsonReader),
        answerTime = answerTime ?: throw Util.missingProperty("answerTime", "answerTime",
                jsonReader),
        headUrl = headUrl ?: throw Util.missingProperty("headUrl", "headUrl", jsonReader),
        id = id ?: throw Util.missingProperty("id", "id", jsonReader),
        nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", jsonReader),
        username = username ?: throw Util.missingProperty("username", "username", jsonReader)
    )
  }

  /**
   * Null input throws NullPointerException rather than producing JSON null.
   */
  override fun toJson(jsonWriter: JsonWriter, pKUserInfo: PKUserInfo?) {
    if (pKUserInfo == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jsonWriter.beginObject()
    jsonWriter.name("answerScore")
    intAdapter.toJson(jsonWriter, pKUserInfo.answerScore)
    jsonWriter.name("answerTime")
    intAdapter.toJson(jsonWriter, pKUserInfo.answerTime)
    jsonWriter.name("headUrl")
    stringAdapter.toJson(jsonWriter, pKUserInfo.headUrl)
    jsonWriter.name("id")
    stringAdapter.toJson(jsonWriter, pKUserInfo.id)
    jsonWriter.name("nickname")
    stringAdapter.toJson(jsonWriter, pKUserInfo.nickname)
    jsonWriter.name("username")
    stringAdapter.toJson(jsonWriter, pKUserInfo.username)
    jsonWriter.endObject()
  }

  /**
   * The capacity 32 is 21 prefix characters plus 10 for "PKUserInfo" plus 1 for ")".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PKUserInfo").append(')') }
}
