/*
 * Converts AddressBean to and from a JSON object with Moshi. All six properties are required:
 * fromJson gathers them in nullable locals, throws on a JSON null as soon as it is read, and
 * throws on any key still missing after the object ends. It then passes all six to the
 * constructor. toJson writes them back in declaration order.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import com.branetra.user.modify.AreaBean

class AddressBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AddressBean>() {
  /**
   * Indices 0 to 5 here match the branches in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "connectPeople",
      "connectPhone", "area", "place", "isDefault")

  /**
   * Primitive Long, unlike ReleaseBean's boxed one, since id can never be null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Shared by connectPeople, connectPhone and place.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "connectPeople")

  private val areaAdapter: JsonAdapter<AreaBean> = moshi.adapter(AreaBean::class.java, emptySet(),
      "area")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "isDefault")

  override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("AddressBean").append(')') }

  override fun fromJson(reader: JsonReader): AddressBean {
      var id: Long? = null
      var connectPeople: String? = null
      var connectPhone: String? = null
      var area: AreaBean? = null
      var place: String? = null
      var isDefault: Int? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // Unknown keys give -1 and are skipped; a repeated key keeps its last value.
          when (reader.selectName(this.options)) {
              0 -> id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                      reader)
              1 -> connectPeople = this.stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("connectPeople", "connectPeople", reader)
              2 -> connectPhone = this.stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("connectPhone", "connectPhone", reader)
              3 -> area = this.areaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("area",
                      "area", reader)
              4 -> place = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("place",
                      "place", reader)
              5 -> isDefault = this.intAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("isDefault", "isDefault", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Example: {"id":5,"connectPeople":"a","connectPhone":"b","place":"c","isDefault":1} with no
      // area reaches this point and throws, naming area, before any bean is built.
      return AddressBean(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          connectPeople = connectPeople ?:
                  throw Util.missingProperty("connectPeople", "connectPeople", reader),
          connectPhone = connectPhone ?:
                  throw Util.missingProperty("connectPhone", "connectPhone", reader),
          area = area ?: throw Util.missingProperty("area", "area", reader),
          place = place ?: throw Util.missingProperty("place", "place", reader),
          isDefault = isDefault ?: throw Util.missingProperty("isDefault", "isDefault", reader)
      )
  }

  /**
   * Refuses a null bean; wrap with nullSafe() to write nullable values.
   */
  override fun toJson(writer: JsonWriter, value: AddressBean?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      this.longAdapter.toJson(writer, value.id)
      writer.name("connectPeople")
      this.stringAdapter.toJson(writer, value.connectPeople)
      writer.name("connectPhone")
      this.stringAdapter.toJson(writer, value.connectPhone)
      writer.name("area")
      // The nested area object is written by whatever adapter Moshi supplies for AreaBean.
      this.areaAdapter.toJson(writer, value.area)
      writer.name("place")
      this.stringAdapter.toJson(writer, value.place)
      writer.name("isDefault")
      this.intAdapter.toJson(writer, value.isDefault)
      writer.endObject()
  }
}
