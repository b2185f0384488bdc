/*
 * Converts InteractiveBean to and from JSON with Moshi, using one delegate adapter per property
 * type, each fetched once when this adapter is built. fromJson reads names in any order into
 * nullable locals, rejects missing or null required values, and records in a bit mask which of the
 * four optional names appeared. That mask chooses between the primary constructor and a defaults
 * constructor found by reflection and cached. toJson writes every property in a fixed order.
 */
package com.branetra.main.tower.im

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.main.tower.im.follow.TriggerUser
import com.branetra.map.ContentBean
import com.branetra.map.Muster
import java.lang.reflect.Constructor

@Suppress("unused")
class InteractiveBeanJsonAdapter(moshi: Moshi) : JsonAdapter<InteractiveBean>() {
  /**
   * Name order matters: selectName returns the index into this list, and each when branch in
   * fromJson is keyed to that index, so reordering names breaks the field mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "createTime", "id", "type", "aimId", "isRead", "event", "triggerUser", "content",
      "muster", "comment", "eventComment")
  private val stringAdapter: JsonAdapter<String>
  private val longAdapter: JsonAdapter<Long>
  private val intAdapter: JsonAdapter<Int>
  private val triggerUserAdapter: JsonAdapter<TriggerUser>
  private val contentAdapter: JsonAdapter<ContentBean?>
  private val musterAdapter: JsonAdapter<Muster?>
  /**
   * Shared by comment and eventComment, since both have the same type.
   */
  private val commentAdapter: JsonAdapter<CommentBean?>
  init {
    this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "createTime")
    this.longAdapter = moshi.adapter(Long::class.java, emptySet(), "id")
    this.intAdapter = moshi.adapter(Int::class.java, emptySet(), "type")
    this.triggerUserAdapter = moshi.adapter(TriggerUser::class.java, emptySet(), "triggerUser")
    this.contentAdapter = moshi.adapter(ContentBean::class.java,
        emptySet(), "content")
    this.musterAdapter = moshi.adapter(Muster::class.java, emptySet(), "muster")
    this.commentAdapter = moshi.adapter(CommentBean::class.java,
        emptySet(), "comment")
  }

  /**
   * Defaults constructor, found by reflection on the first object that lacks an optional name and
   * reused afterwards; concurrent first calls may each look it up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<InteractiveBean>? = null

  /**
   * Capacity 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InteractiveBean").append(')')
  }

  override fun fromJson(reader: JsonReader): InteractiveBean {
    var createTime: String? = null
    var id: Long? = null
    var type: Int? = null
    var aimId: Long? = null
    var isRead: Int? = null
    var event: Int? = null
    var triggerUser: TriggerUser? = null
    var content: ContentBean? = null
    var muster: Muster? = null
    var comment: CommentBean? = null
    var eventComment: CommentBean? = null
    // Starts with every bit set; bits 7 to 10 match the constructor positions of content, muster,
    // comment and eventComment, and each is cleared when its name is read, even when the value is
    // a JSON null.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required value fails at once; an absent one fails only after the
        // object ends.
        0 -> createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "createTime", "createTime", reader)
        1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> aimId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aimId", "aimId", reader)
        4 -> isRead = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRead", "isRead", reader)
        5 -> event = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
        6 -> triggerUser = triggerUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "triggerUser", "triggerUser", reader)
        7 -> {
          content = contentAdapter.fromJson(reader)
          // A cleared bit 7 tells the defaults constructor to use the given content instead of its
          // default.
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          muster = musterAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          comment = commentAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          eventComment = commentAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          // The value is skipped after its name so the reader lands on the next name; a nested
          // object or array is skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four optional properties were present: call the primary constructor directly.
    if (mask == 0xfffff87f.toInt()) {
      return InteractiveBean(
          createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          aimId = aimId ?: throw Util.missingProperty("aimId", "aimId", reader),
          isRead = isRead ?: throw Util.missingProperty("isRead", "isRead", reader),
          event = event ?: throw Util.missingProperty("event", "event", reader),
          triggerUser = triggerUser ?: throw Util.missingProperty("triggerUser", "triggerUser", reader),
          content = content,
          muster = muster,
          comment = comment,
          eventComment = eventComment
      )
    } else {
      // Reading the volatile field once into a local avoids a second read between the null check
      // and the use.
      val localConstructor: Constructor<InteractiveBean>? = constructorRef
      // The signature lists the eleven property types in order, then the Int mask and the marker
      // class that Kotlin's defaults constructor takes.
      val constructor = localConstructor
          ?: InteractiveBean::class.java.getDeclaredConstructor(
              String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, TriggerUser::class.java, ContentBean::class.java,
              Muster::class.java, CommentBean::class.java, CommentBean::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      // Set bits 8 to 10 in a mask like 0xffffff7f make muster, comment and eventComment take
      // their declared default of null; the trailing null fills the marker argument.
      val result = constructor.newInstance(
          createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          aimId ?: throw Util.missingProperty("aimId", "aimId", reader),
          isRead ?: throw Util.missingProperty("isRead", "isRead", reader),
          event ?: throw Util.missingProperty("event", "event", reader),
          triggerUser ?: throw Util.missingProperty("triggerUser", "triggerUser", reader),
          content,
          muster,
          comment,
          eventComment,
          mask,
          null
      )
      return result
    }
  }

  /**
   * A null bean throws here; writing JSON null for the whole object needs a nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value: InteractiveBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("createTime")
    stringAdapter.toJson(writer, value.createTime)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("aimId")
    longAdapter.toJson(writer, value.aimId)
    writer.name("isRead")
    intAdapter.toJson(writer, value.isRead)
    writer.name("event")
    intAdapter.toJson(writer, value.event)
    writer.name("triggerUser")
    triggerUserAdapter.toJson(writer, value.triggerUser)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.name("muster")
    musterAdapter.toJson(writer, value.muster)
    writer.name("comment")
    commentAdapter.toJson(writer, value.comment)
    writer.name("eventComment")
    commentAdapter.toJson(writer, value.eventComment)
    writer.endObject()
  }
}
