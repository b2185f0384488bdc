/*
 * Converts between a UserDataBean and a JSON object with the integer keys collectNum, fansNum,
 * followNum and likeNum, reading through Moshi's JsonReader and writing through JsonWriter. Both
 * directions share one int adapter, taken from the Moshi instance at construction. The options
 * table fixes the indices that the read loop switches on. The JSON key collectNum maps to the
 * bean's article count in both directions.
 */
package com.branetra.main.debris

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDataBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UserDataBean>() {
  /**
   * The position of each name is the index that selectName returns: 0 is collectNum and 3 is
   * likeNum. Reordering these names therefore means reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("collectNum", "fansNum",
      "followNum", "likeNum")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "collectNum")

  override fun fromJson(reader: JsonReader): UserDataBean {
    // Each nullable local records whether its key appeared. If a key is absent, its setter is
    // never called, so the bean keeps the value that UserDataBean() gives it.
    var collectNum: Int? = null
    var fansNum: Int? = null
    var followNum: Int? = null
    var likeNum: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // An explicit JSON null throws instead of counting as absent. A repeated key overwrites
          // the earlier value.
          collectNum = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("collectNum", "collectNum", reader)
        }
        1 -> {
          fansNum = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fansNum", "fansNum", reader)
        }
        2 -> {
          followNum = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("followNum", "followNum", reader)
        }
        3 -> {
          likeNum = this.intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("likeNum", "likeNum", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the keys that were read reach the setters. For example, {"fansNum":3} calls
    // setFansCount(3) alone.
    return UserDataBean().apply {
      collectNum?.let { setArticleCount(it) }
      fansNum?.let { setFansCount(it) }
      followNum?.let { setFollowCount(it) }
      likeNum?.let { setLikeCount(it) }
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserDataBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written on every call, in the same order as the options table, each value
    // taken from the bean's getters.
    writer.beginObject()
    writer.name("collectNum")
    this.intAdapter.toJson(writer, value_.getArticleCount())
    writer.name("fansNum")
    this.intAdapter.toJson(writer, value_.getFansCount())
    writer.name("followNum")
    this.intAdapter.toJson(writer, value_.getFollowCount())
    writer.name("likeNum")
    this.intAdapter.toJson(writer, value_.getLikeCount())
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UserDataBean").append(')')
  }
}
