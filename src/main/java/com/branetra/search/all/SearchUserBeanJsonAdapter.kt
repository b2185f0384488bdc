/*
 * Converts SearchUserBean to and from JSON with Moshi. fromJson reads each known key into a
 * nullable local, rejects explicit nulls for non-null fields and skips unknown keys. It then
 * builds the bean and throws if a required key never appeared. toJson writes all six keys in a
 * fixed order. Value adapters are looked up once in the constructor and reused for every call.
 */
package com.branetra.search.all

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchUserBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchUserBean>() {
  /**
   * Order matters: selectName returns 0 for fansNum through 5 for username, matching the when
   * branches in fromJson, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fansNum", "headUrl", "id",
      "isFollow", "nickname", "username")

  /**
   * Shared by fansNum and isFollow.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "fansNum")

  private val headUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "headUrl")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Non-null String adapter reused for both nickname and username.
   */
  private val nicknameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nickname")

  override fun fromJson(reader: JsonReader): SearchUserBean {
    var fansNum: Int? = null
    var headUrl: String? = null
    var id: Long? = null
    var isFollow: Int? = null
    var nickname: String? = null
    var username: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> fansNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fansNum",
            "fansNum", reader)
        // headUrl is nullable, so a JSON null is kept as null instead of throwing.
        1 -> headUrl = headUrlAdapter.fromJson(reader)
        2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        3 -> isFollow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFollow",
            "isFollow", reader)
        4 -> nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
            "nickname", reader)
        5 -> username = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName, so the reader moves past the unknown key's value
          // before the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order, so {"id":1} throws for the missing fansNum first, even
    // though id was read.
    return SearchUserBean(
        fansNum = fansNum ?: throw Util.missingProperty("fansNum", "fansNum", reader),
        headUrl = headUrl,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isFollow = isFollow ?: throw Util.missingProperty("isFollow", "isFollow", reader),
        nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchUserBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key names written here match those in options, so the output reads back through fromJson.
    writer.beginObject()
    writer.name("fansNum")
    intAdapter.toJson(writer, value_.fansNum)
    writer.name("headUrl")
    headUrlAdapter.toJson(writer, value_.headUrl)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("isFollow")
    intAdapter.toJson(writer, value_.isFollow)
    writer.name("nickname")
    nicknameAdapter.toJson(writer, value_.nickname)
    writer.name("username")
    nicknameAdapter.toJson(writer, value_.username)
    writer.endObject()
  }

  /**
   * Capacity 36 is exactly the length of the result, GeneratedJsonAdapter(SearchUserBean).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SearchUserBean").append(')') }
}
