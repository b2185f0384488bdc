/*
 * Reads and writes User as a JSON object with five keys. One string adapter serves answerTime,
 * nickname and username. headUrl gets its own nullable-typed adapter so it can carry null.
 * fromJson requires the four non-null properties and skips unknown keys. toJson emits the keys in
 * the order of the options table.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
  private val options: JsonReader.Options = JsonReader.Options.of("answerTime", "headUrl", "id",
      "nickname", "username")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "answerTime")

  /**
   * This adapter is requested for String like stringAdapter, but it is typed String? so its null
   * result can be assigned to headUrl without a check.
   */
  private val headUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "headUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  override fun fromJson(reader: JsonReader): User {
    var answerTime: String? = null
    var headUrl: String? = null
    var id: Int? = null
    var nickname: String? = null
    var username: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> answerTime = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("answerTime", "answerTime", reader)
        // There is no null check here and no missingProperty below, so a JSON null and an absent
        // headUrl key both leave headUrl null.
        1 -> headUrl = headUrlAdapter.fromJson(reader)
        // id is an Int, so the int adapter rejects a JSON number outside Int range or with a
        // fraction instead of truncating it.
        2 -> id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        3 -> nickname = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nickname", "nickname", reader)
        4 -> username = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("username", "username", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return User(
        answerTime = answerTime ?: throw Util.missingProperty("answerTime", "answerTime", reader),
        headUrl = headUrl,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader)
    )
  }

  override fun toJson(writer: JsonWriter, user: User?) {
    if (user == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answerTime")
    stringAdapter.toJson(writer, user.answerTime)
    writer.name("headUrl")
    headUrlAdapter.toJson(writer, user.headUrl)
    writer.name("id")
    intAdapter.toJson(writer, user.id)
    writer.name("nickname")
    stringAdapter.toJson(writer, user.nickname)
    writer.name("username")
    stringAdapter.toJson(writer, user.username)
    writer.endObject()
  }

  /**
   * 26 = 21 prefix characters + 4 for User + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("User").append(')')
  }
}
