/*
 * Converts a DebrisBean to and from a JSON object. Keys are read in any order into nullable
 * locals, and the bean is built only after the object closes. The required keys are id, state,
 * type, fileType, duration and createTime. A JSON null in one of them fails as soon as it is read,
 * and a missing one fails after the object ends. aimId and isShowTime fall back to 0 and false
 * when absent, and the other strings stay null. Writing always emits all twelve keys in a fixed
 * order.
 */
package com.branetra.main.debris

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The generated moshi adapter that converts JSON to [DebrisBean] and back again.
 */
public class DebrisBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DebrisBean>() {
  /**
   * Indices 0 to 11 follow this name order and must match the branches in fromJson, so reordering
   * or inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "state", "type",
      "fileType", "mediaUrl", "duration", "contentText", "aimId", "createTime", "isShowTime", "year", "coverUrl")

  /**
   * Shared by id and aimId. The last argument only names the property in lookup error messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "state")

  /**
   * Also reused for contentText, year and coverUrl, whose results stay nullable, so a JSON null
   * just stores null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mediaUrl")

  /**
   * A separate adapter for the one non-null String, whose null result is rejected in fromJson.
   */
  private val createTimeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "createTime")

  /**
   * javaObjectType gives the boxed Boolean, matching the nullable isShowTime, so a JSON null
   * yields null rather than false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isShowTime")

  public override fun fromJson(reader: JsonReader): DebrisBean {
    var id: Long? = null
    var state: Int? = null
    var type: Int? = null
    var fileType: Int? = null
    var mediaUrl: String? = null
    var duration: Int? = null
    var contentText: String? = null
    // These start values mirror the constructor defaults, so an absent aimId gives 0 and an absent
    // isShowTime gives false, while an explicit null isShowTime gives null.
    var aimId: Long = 0L
    var createTime: String? = null
    var isShowTime: Boolean? = false
    var year: String? = null
    var coverUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for any other key. A
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        // A present-but-null required value throws here, at once, while an absent one is caught
        // only after endObject.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
        2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> fileType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
            "fileType", reader)
        4 -> mediaUrl = stringAdapter.fromJson(reader)
        5 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        6 -> contentText = stringAdapter.fromJson(reader)
        7 -> aimId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aimId", "aimId",
            reader)
        8 -> createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
            "createTime", reader)
        9 -> isShowTime = booleanAdapter.fromJson(reader)
        10 -> year = stringAdapter.fromJson(reader)
        11 -> coverUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext or selectName would
          // start inside the skipped value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments are evaluated top to bottom, so the first missing required key in this order
    // is the one reported; for example, an object holding only id reports state.
    return DebrisBean(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        fileType = fileType ?: throw Util.missingProperty("fileType", "fileType", reader),
        mediaUrl = mediaUrl,
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        contentText = contentText,
        aimId = aimId,
        createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
        isShowTime = isShowTime,
        year = year,
        coverUrl = coverUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DebrisBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key order here is fixed and does not depend on the order the keys had when the bean was
    // read.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("state")
    intAdapter.toJson(writer, value_.state)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("fileType")
    intAdapter.toJson(writer, value_.fileType)
    writer.name("mediaUrl")
    stringAdapter.toJson(writer, value_.mediaUrl)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("contentText")
    stringAdapter.toJson(writer, value_.contentText)
    writer.name("aimId")
    longAdapter.toJson(writer, value_.aimId)
    writer.name("createTime")
    createTimeAdapter.toJson(writer, value_.createTime)
    writer.name("isShowTime")
    booleanAdapter.toJson(writer, value_.isShowTime)
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)
    writer.name("coverUrl")
    stringAdapter.toJson(writer, value_.coverUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DebrisBean").append(')') }
}
