/*
 * Converts a SettingBean to and from a JSON object that has four integer fields. fromJson matches
 * each name to its index in options and parses the value with the shared Int adapter. It then
 * builds a new SettingBean, and any field missing from the JSON keeps the value the no-argument
 * constructor gave it. toJson rejects a null bean and always writes all four fields in a fixed
 * order.
 */
package com.branetra.setting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SettingBean>() {
  /**
   * selectName returns the index in this list, so the 0 to 3 branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kwBigScreen", "personalRecommend",
      "count", "level")

  /**
   * One Int adapter is shared by all fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "kwBigScreen")

  override fun fromJson(reader: JsonReader): SettingBean {
    reader.beginObject()
    var kwBigScreen: Int? = null
    var personalRecommend: Int? = null
    var count: Int? = null
    var level: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known field throws instead of falling back to the default, so only an
        // absent key keeps the default. If a key appears twice, the later value wins.
        0 -> kwBigScreen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kwBigScreen",
            "kwBigScreen", reader)
        1 -> personalRecommend = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personalRecommend",
            "personalRecommend", reader)
        2 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
        3 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"count":5} gives count 5, and the other three fields keep whatever
    // SettingBean() set them to.
    return SettingBean().apply {
      this.kwBigScreen = kwBigScreen ?: this.kwBigScreen
      this.personalRecommend = personalRecommend ?: this.personalRecommend
      this.count = count ?: this.count
      this.level = level ?: this.level
    }
  }

  override fun toJson(writer: JsonWriter, value: SettingBean?) {
    if (value == null) {
      // Callers that may pass null must use nullSafe(), which writes a JSON null before this
      // method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kwBigScreen")
    intAdapter.toJson(writer, value.kwBigScreen)
    writer.name("personalRecommend")
    intAdapter.toJson(writer, value.personalRecommend)
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.name("level")
    intAdapter.toJson(writer, value.level)
    writer.endObject()
  }

  /**
   * The capacity 33 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 11 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SettingBean").append(')') }
}
