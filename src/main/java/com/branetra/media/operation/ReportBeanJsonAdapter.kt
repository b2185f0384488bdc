/*
 * Converts ReportBean to and from a JSON object with the keys type, aimId, reason, details and
 * medias, passing each value to an adapter obtained from the Moshi instance. fromJson collects the
 * fields into nullable locals, failing on an explicit JSON null or a missing required key, and
 * tracks in a bit mask whether medias was present. When it was, the public constructor is called;
 * otherwise a cached reflective constructor lets the class default fill medias. toJson always
 * writes all five keys in a fixed order.
 */
package com.branetra.media.operation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.ContentMedia
import java.lang.reflect.Constructor

@Suppress("unused")
class ReportBeanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportBean>() {
  /**
   * The index in this list is what selectName returns, so the order must match the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "aimId", "reason",
      "details", "medias")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "aimId")

  /**
   * Shared by reason and details, which are both non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reason")

  private val listOfMediaAdapter: JsonAdapter<List<ContentMedia>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentMedia::class.java),
      emptySet(), "medias")

  /**
   * Filled lazily on the first fromJson call without medias; it is volatile so other threads see
   * the cached constructor, and two racing threads merely look it up twice.
   */
  @Volatile
  private var constructorRef: Constructor<ReportBean>? = null

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("ReportBean").append(')')
  }

  override fun fromJson(reader: JsonReader): ReportBean {
    var type: Int? = null
    var aimId: Long? = null
    var reason: String? = null
    var details: String? = null
    var medias: List<ContentMedia>? = null
    // Starts with every bit set; a set bit tells the defaults constructor to use the default for
    // that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> aimId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aimId", "aimId",
            reader)
        2 -> reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason",
            "reason", reader)
        3 -> details = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details",
            "details", reader)
        // Clearing bit 4 (value 16) marks the fifth parameter, medias, as supplied, turning -1
        // into 0xffffffef.
        4 -> {
          medias = listOfMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medias",
              "medias", reader)
          // medias was read, so its default value is not needed
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped rather than rejected, so extra server fields do not fail
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when medias was read, so the cast below never sees null; without a medias key
    // mask0 stays -1.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReportBean(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          aimId = aimId ?: throw Util.missingProperty("aimId", "aimId", reader),
          reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
          details = details ?: throw Util.missingProperty("details", "details", reader),
          medias = medias as List<ContentMedia>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ReportBean> = this.constructorRef ?:
          ReportBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then mask0, whose set bit 4 makes the
      // constructor use emptyList for the null medias; missing required properties still throw
      // first.
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          aimId ?: throw Util.missingProperty("aimId", "aimId", reader),
          reason ?: throw Util.missingProperty("reason", "reason", reader),
          details ?: throw Util.missingProperty("details", "details", reader),
          medias,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportBean?) {
    // Null values are rejected; writing a nullable ReportBean needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("aimId")
    longAdapter.toJson(writer, value_.aimId)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("details")
    stringAdapter.toJson(writer, value_.details)
    writer.name("medias")
    listOfMediaAdapter.toJson(writer, value_.medias)
    writer.endObject()
  }
}
