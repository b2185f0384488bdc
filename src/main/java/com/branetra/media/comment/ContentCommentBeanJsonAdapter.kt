/*
 * Converts `ContentCommentBean` to and from JSON with Moshi, delegating each field to a per-type
 * adapter. `fromJson` matches each key against a fixed name list by index and keeps the last value
 * seen for each field. It then builds the bean, throwing if a required field is absent or
 * explicitly null. `user` and `remindUsers` may be missing or null. Unknown keys are skipped. The
 * three transient fields are never read or written, so parsed beans get their constructor
 * defaults. `toJson` writes all eight fields in the same order as the name list.
 */
package com.branetra.media.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.User

class ContentCommentBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ContentCommentBean>() {

  /**
   * The order matters, because `selectName` returns the matched position and the `when` below
   * relies on 0 being content through 7 being remindUsers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "createTime", "id",
      "replyNum", "user", "likeNum", "isLike", "remindUsers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * This single Int adapter is shared by replyNum, likeNum and isLike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "replyNum")

  private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")

  private val remindUsersAdapter: JsonAdapter<MutableList<User>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      User::class.java), emptySet(), "remindUsers")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ContentCommentBean").append(')') }

  override fun fromJson(reader: JsonReader): ContentCommentBean {
    // Every local starts as null, so a null after the loop means the key never appeared; only
    // `user` and `remindUsers` accept that.
    var content: String? = null
    var createTime: String? = null
    var id: Long? = null
    var replyNum: Int? = null
    var user: User? = null
    var likeNum: Int? = null
    var isLike: Int? = null
    var remindUsers: MutableList<User>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected here with `unexpectedNull`, which is separate from
          // the `missingProperty` error thrown later when the key is absent.
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
              reader)
        }
        1 -> {
          createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
        }
        2 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        3 -> {
          replyNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replyNum", "replyNum",
              reader)
        }
        4 -> {
          // There is no null check, so a JSON null or a missing key both leave `user` null.
          user = userAdapter.fromJson(reader)
        }
        5 -> {
          likeNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeNum", "likeNum",
              reader)
        }
        6 -> {
          isLike = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLike", "isLike",
              reader)
        }
        7 -> {
          remindUsers = remindUsersAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Required fields are checked in this order. For example, input with content and id but no
    // createTime fails with `missingProperty` for createTime.
    return ContentCommentBean(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        replyNum = replyNum ?: throw Util.missingProperty("replyNum", "replyNum", reader),
        user = user,
        likeNum = likeNum ?: throw Util.missingProperty("likeNum", "likeNum", reader),
        isLike = isLike ?: throw Util.missingProperty("isLike", "isLike", reader),
        remindUsers = remindUsers
    )
  }

  override fun toJson(writer: JsonWriter, value_: ContentCommentBean?) {
    // A null bean is rejected outright instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("createTime")
    stringAdapter.toJson(writer, value_.createTime)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("replyNum")
    intAdapter.toJson(writer, value_.replyNum)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.name("likeNum")
    intAdapter.toJson(writer, value_.likeNum)
    writer.name("isLike")
    intAdapter.toJson(writer, value_.isLike)
    writer.name("remindUsers")
    remindUsersAdapter.toJson(writer, value_.remindUsers)
    writer.endObject()
  }
}
