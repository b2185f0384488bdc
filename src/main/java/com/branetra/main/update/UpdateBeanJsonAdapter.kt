/*
 * Parses and writes UpdateBean JSON with Moshi's streaming reader and writer. Reading matches each
 * key against a fixed option list, decodes its value with a shared String or Int adapter and skips
 * unknown keys; once the object closes it builds the bean, failing if any of the four keys was
 * absent. Writing emits the four keys in a fixed order.
 */
package com.branetra.main.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION")
class UpdateBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateBean>() {

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("UpdateBean").append(')')
    }

  /**
   * selectName returns the index in this list, so its order must match the 0 to 3 branches in
   * fromJson; an unlisted key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("details","versionName","downloadLink","forceUpdate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "details")

/**
 * Looked up with the primitive int type to match the non-null Int property.
 */
private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "forceUpdate")

  override fun fromJson(reader: JsonReader): UpdateBean {
    reader.beginObject()
    var details: String? = null
    var versionName: String? = null
    var downloadLink: String? = null
    var forceUpdate: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result throws at once, so a null value is reported against this key rather than
        // as a missing property.
        0 -> details = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details", "details", reader)
        1 -> versionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionName", "versionName", reader)
        2 -> downloadLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadLink", "downloadLink", reader)
        3 -> forceUpdate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forceUpdate", "forceUpdate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field still null here means its key never appeared; for {"details":"x"} the check fails on
    // versionName first.
    return UpdateBean(
        details = details ?: throw Util.missingProperty("details", "details", reader),
        versionName = versionName ?: throw Util.missingProperty("versionName", "versionName", reader),
        downloadLink = downloadLink ?: throw Util.missingProperty("downloadLink", "downloadLink", reader),
        forceUpdate = forceUpdate ?: throw Util.missingProperty("forceUpdate", "forceUpdate", reader)
    )
  }

  /**
   * Non-null adapter: a possibly null bean must be written through nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: UpdateBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("details")
    stringAdapter.toJson(writer, value_.details)
    writer.name("versionName")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("downloadLink")
    stringAdapter.toJson(writer, value_.downloadLink)
    writer.name("forceUpdate")
    intAdapter.toJson(writer, value_.forceUpdate)
    writer.endObject()
  }
}
