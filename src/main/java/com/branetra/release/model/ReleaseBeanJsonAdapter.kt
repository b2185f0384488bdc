/*
 * Converts ReleaseBean to and from a JSON object using one Moshi adapter per value type, shared by
 * all fields of that type. Reading collects each known key into a local and rejects nulls for
 * non-nullable fields. It then builds the bean from the two required values and copies over only
 * the optional values the input supplied, so absent keys keep the bean's defaults. Writing emits
 * all thirteen keys in a fixed order.
 */
package com.branetra.release.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.branetra.map.ContentMedia
import com.branetra.map.Place

class ReleaseBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ReleaseBean>() {
  /**
   * The key order here fixes the indices that selectName returns in fromJson, so inserting or
   * reordering a name means renumbering every branch of the when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileType", "type",
      "contentMedias", "details", "lockFlag", "musterId", "place", "price", "revealScope",
      "sceneId", "templateId", "topicIds", "userIds")

  /**
   * Shared by fileType, type, lockFlag and revealScope; it is non-nullable, so a JSON null for any
   * of them ends in an exception.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "fileType")

  private val contentMediasAdapter: JsonAdapter<List<ContentMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentMedia::class.java),
      emptySet(), "contentMedias")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "details")

  /**
   * Boxed Long so that musterId, sceneId and templateId can read and write null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "musterId")

  private val placeAdapter: JsonAdapter<Place?> = moshi.adapter(Place::class.java, emptySet(),
      "place")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
      "price")

  /**
   * Also reused for userIds; the list type itself is not nullable, so a null list is rejected
   * while reading.
   */
  private val longListAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "topicIds")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReleaseBean").append(')') }

  override fun fromJson(reader: JsonReader): ReleaseBean {
      var fileType: Int? = null
      var type: Int? = null
      var contentMedias: List<ContentMedia>? = null
      // The Set flags tell an explicit JSON null apart from an absent key for nullable fields:
      // both leave the local null, but only an explicit null is allowed to overwrite the bean's
      // value.
      var contentMediasSet: Boolean = false
      var details: String? = null
      var lockFlag: Int? = null
      var musterId: Long? = null
      var musterIdSet: Boolean = false
      var place: Place? = null
      var placeSet: Boolean = false
      var price: Double? = null
      var priceSet: Boolean = false
      var revealScope: Int? = null
      var sceneId: Long? = null
      var sceneIdSet: Boolean = false
      var templateId: Long? = null
      var templateIdSet: Boolean = false
      var topicIds: List<Long>? = null
      var userIds: List<Long>? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // Unknown keys yield -1; when a key repeats, the later value replaces the earlier one.
          when (reader.selectName(this.options)) {
              0 -> fileType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileType",
                  "fileType", reader)
              1 -> type = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                  "type", reader)
              2 -> {
                  contentMedias = this.contentMediasAdapter.fromJson(reader)
                  contentMediasSet = true
              }
              3 -> details = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details",
                      "details", reader)
              4 -> lockFlag = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockFlag",
                      "lockFlag", reader)
              5 -> {
                  musterId = this.longAdapter.fromJson(reader)
                  musterIdSet = true
              }
              6 -> {
                  place = this.placeAdapter.fromJson(reader)
                  placeSet = true
              }
               7 -> {
                   price = this.doubleAdapter.fromJson(reader)
                   priceSet = true
               }
              8 -> revealScope = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("revealScope",
                  "revealScope", reader)
              9 -> {
                  sceneId = this.longAdapter.fromJson(reader)
                  sceneIdSet = true
              }
              10 -> {
                  templateId = this.longAdapter.fromJson(reader)
                  templateIdSet = true
              }
              11 -> topicIds = this.longListAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("topicIds", "topicIds", reader)
              12 -> userIds = this.longListAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("userIds", "userIds", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Consumes both the name and its value so the loop resumes at the next key.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // fileType and type must both be present; a missing one throws, naming the property.
      return ReleaseBean(
          fileType = fileType ?: throw Util.missingProperty("fileType", "fileType", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader)
      ).apply {
          this.contentMedias = if (contentMediasSet) contentMedias else this.contentMedias
          this.details = details ?: this.details
          this.lockFlag = lockFlag ?: this.lockFlag
          this.musterId = if (musterIdSet) musterId else this.musterId
          this.place = if (placeSet) place else this.place
          this.price = if (priceSet) price else this.price
          this.revealScope = revealScope ?: this.revealScope
          this.sceneId = if (sceneIdSet) sceneId else this.sceneId
          this.templateId = if (templateIdSet) templateId else this.templateId
          this.topicIds = topicIds ?: this.topicIds
          this.userIds = userIds ?: this.userIds
      }
  }

  /**
   * A null bean is refused; callers needing nullable output wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ReleaseBean?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // All keys are written, including null optional ones; whether those null entries appear in
      // the output depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("fileType")
      this.intAdapter.toJson(writer, value.fileType)
      writer.name("type")
      this.intAdapter.toJson(writer, value.type)
      writer.name("contentMedias")
      this.contentMediasAdapter.toJson(writer, value.contentMedias)
      writer.name("details")
      this.stringAdapter.toJson(writer, value.details)
      writer.name("lockFlag")
      this.intAdapter.toJson(writer, value.lockFlag)
      writer.name("musterId")
      this.longAdapter.toJson(writer, value.musterId)
      writer.name("place")
      this.placeAdapter.toJson(writer, value.place)
      writer.name("price")
      this.doubleAdapter.toJson(writer, value.price)
      writer.name("revealScope")
      this.intAdapter.toJson(writer, value.revealScope)
      writer.name("sceneId")
      this.longAdapter.toJson(writer, value.sceneId)
      writer.name("templateId")
      this.longAdapter.toJson(writer, value.templateId)
      writer.name("topicIds")
      this.longListAdapter.toJson(writer, value.topicIds)
      writer.name("userIds")
      this.longListAdapter.toJson(writer, value.userIds)
      writer.endObject()
  }
}
