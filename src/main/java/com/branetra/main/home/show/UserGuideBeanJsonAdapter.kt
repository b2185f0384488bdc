/*
 * Converts UserGuideBean to and from a JSON object with Moshi, reading both string fields through
 * one shared nullable string adapter. fromJson accepts the keys in any order, skips unknown ones
 * and copies only the fields that appeared. toJson always writes both names, in a fixed order.
 */
package com.branetra.main.home.show

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserGuideBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UserGuideBean>() {
  /**
   * Position in this list is what selectName returns: 0 for guideCover and 1 for guideVideoUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("guideCover", "guideVideoUrl")

  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "guideCover")

  override fun fromJson(reader: JsonReader): UserGuideBean {
    var guideCover: String? = null
    var guideVideoUrl: String? = null
    // The flags tell a missing key apart from one given as JSON null, so absent keys leave the
    // bean's own defaults untouched.
    var guideCover_set = false
    var guideVideoUrl_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          guideCover = stringAdapter.fromJson(reader)
          guideCover_set = true
        }
        1 -> {
          guideVideoUrl = stringAdapter.fromJson(reader)
          guideVideoUrl_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, or the next pass would try to read it as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UserGuideBean()
    if (guideCover_set) {
      result.guideCover = guideCover
    }
    if (guideVideoUrl_set) {
      result.guideVideoUrl = guideVideoUrl
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: UserGuideBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("guideCover")
    stringAdapter.toJson(writer, value_.guideCover)
    writer.name("guideVideoUrl")
    stringAdapter.toJson(writer, value_.guideVideoUrl)
    writer.endObject()
  }

  /**
   * A capacity of 35 matches "GeneratedJsonAdapter(UserGuideBean)", which is 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UserGuideBean").append(')')
    }
}
