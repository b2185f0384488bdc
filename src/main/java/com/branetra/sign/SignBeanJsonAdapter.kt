/*
 * Converts a SignBean to and from a JSON object. fromJson matches each name to its index in
 * options and decodes the value with the adapter for its type. Every property is required, so a
 * JSON null throws unexpectedNull and a missing key throws missingProperty. toJson writes the five
 * names in the same order as options.
 */
package com.branetra.sign

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SignBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignBean>() {
  /**
   * selectName returns the index in this list, so the 0 to 4 branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("integralNums", "ruleText", "userIntegralNum",
      "userIsSign", "userSignDay")

  /**
   * The element type is the boxed Integer class, because a generic List cannot hold primitive
   * ints.
   */
  private val integralNumsAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "integralNums")

  private val ruleTextAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "ruleText")

  /**
   * One Int adapter is shared by the three integer fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "userIntegralNum")

  override fun fromJson(reader: JsonReader): SignBean {
    reader.beginObject()
    var integralNums: List<Int>? = null
    var ruleText: String? = null
    var userIntegralNum: Int? = null
    var userIsSign: Int? = null
    var userSignDay: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> integralNums = integralNumsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "integralNums", "integralNums", reader)
        1 -> ruleText = ruleTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ruleText",
            "ruleText", reader)
        2 -> userIntegralNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "userIntegralNum", "userIntegralNum", reader)
        3 -> userIsSign = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userIsSign",
            "userIsSign", reader)
        4 -> userSignDay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userSignDay",
            "userSignDay", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must also be skipped, or the reader would be left on it when the next name
          // is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are checked in order. For example, {"ruleText":"x"} fails on integralNums
    // first, and that error names only integralNums.
    return SignBean(
        integralNums = integralNums ?: throw Util.missingProperty("integralNums", "integralNums",
            reader),
        ruleText = ruleText ?: throw Util.missingProperty("ruleText", "ruleText", reader),
        userIntegralNum = userIntegralNum ?: throw Util.missingProperty("userIntegralNum",
            "userIntegralNum", reader),
        userIsSign = userIsSign ?: throw Util.missingProperty("userIsSign", "userIsSign", reader),
        userSignDay = userSignDay ?: throw Util.missingProperty("userSignDay", "userSignDay",
            reader)
    )
  }

  /**
   * A null value is rejected, the same way as in the settings adapter.
   */
  override fun toJson(writer: JsonWriter, value: SignBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("integralNums")
    integralNumsAdapter.toJson(writer, value.integralNums)
    writer.name("ruleText")
    ruleTextAdapter.toJson(writer, value.ruleText)
    writer.name("userIntegralNum")
    intAdapter.toJson(writer, value.userIntegralNum)
    writer.name("userIsSign")
    intAdapter.toJson(writer, value.userIsSign)
    writer.name("userSignDay")
    intAdapter.toJson(writer, value.userSignDay)
    writer.endObject()
  }

  /**
   * The capacity 30 is 21 characters for "GeneratedJsonAdapter(", 8 for "SignBean" and 1 for ")".
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("SignBean").append(')') }
}
