/*
 * Reads and writes a RankBean as a JSON object with bulletinText and users, passing the list to a
 * Moshi adapter for List of User. Both members must be present and non-null or fromJson throws,
 * and unknown members are skipped.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RankBeanJsonAdapter(moshi: Moshi) : JsonAdapter<RankBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bulletinText", "users")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bulletinText")

  /**
   * Built from a parameterized List<User> type, so each element goes through whatever User adapter
   * Moshi resolves.
   */
  private val listOfUserAdapter: JsonAdapter<List<User>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, User::class.java), emptySet(), "users")

  override fun toString(): String {
    return "GeneratedJsonAdapter(RankBean)"
  }

  /**
   * No mask is needed here because RankBean declares no defaults, so any member still null after
   * the loop counts as missing.
   */
  override fun fromJson(reader: JsonReader): RankBean {
    reader.beginObject()

    var bulletinText: String? = null
    var users: List<User>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bulletinText = stringAdapter.fromJson(reader)
          if (bulletinText == null) {
            throw Util.unexpectedNull("bulletinText", "bulletinText", reader)
          }
        }
        1 -> {
          users = listOfUserAdapter.fromJson(reader)
          if (users == null) {
            throw Util.unexpectedNull("users", "users", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // A member absent from the JSON stays null and throws missingProperty here, while a member
    // present as null has already thrown unexpectedNull inside the loop.
    return RankBean(
        bulletinText = bulletinText ?: throw Util.missingProperty("bulletinText", "bulletinText",
            reader),
        users = users ?: throw Util.missingProperty("users", "users", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RankBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("bulletinText")
    stringAdapter.toJson(writer, value_.bulletinText)

    writer.name("users")
    listOfUserAdapter.toJson(writer, value_.users)

    writer.endObject()
  }
}
