/*
 * Converts ChatInfoEntity to and from JSON objects with Moshi. fromJson reads keys in any order
 * into locals, then builds a default entity and overwrites only the fields the JSON supplied, so
 * absent keys keep the class defaults. toJson writes all seventeen field names in alphabetical
 * order. The per-type adapters are fetched once from the Moshi instance at construction and reused
 * on every call.
 */
package com.branetra.chat.call.im.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChatInfoEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatInfoEntity>() {
  /**
   * Each name's position in this list is the index selectName returns, and fromJson's branches 0
   * to 16 depend on it. Inserting or reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "createTime", "dbId",
        "filePath", "fromUser", "id", "msgType", "name", "netFileFlag", "readState", "roomHost",
        "roomId", "sendState", "toUser", "toUserHead", "toUserName", "type")

  /**
   * One adapter serves all seven nullable String fields, and stringAdapter serves the five
   * non-null ones.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "content")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "createTime")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "dbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fromUser")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "netFileFlag")

  public override fun fromJson(reader: JsonReader): ChatInfoEntity {
    var content: String? = null
    var createTime: Long? = null
    // These locals start as null to mean "not seen yet". A non-null field never needs a _set flag,
    // because a null read for it throws instead of being stored.
    var dbId: Long? = null
    var filePath: String? = null
    var fromUser: String? = null
    var id: String? = null
    var msgType: String? = null
    var name: String? = null
    var netFileFlag: Int? = null
    var readState: Int? = null
    var roomHost: String? = null
    var roomId: String? = null
    var sendState: Int? = null
    var toUser: String? = null
    var toUserHead: String? = null
    var toUserName: String? = null
    var type: String? = null

    // For nullable fields, null is a legal value, so these flags separate "key present with null"
    // from "key absent". For example, {"readState":null} sets readState_set and assigns null,
    // while a missing readState leaves the entity's default untouched.
    var content_set: Boolean = false
    var createTime_set: Boolean = false
    var filePath_set: Boolean = false
    var msgType_set: Boolean = false
    var name_set: Boolean = false
    var netFileFlag_set: Boolean = false
    var readState_set: Boolean = false
    var sendState_set: Boolean = false
    var toUserHead_set: Boolean = false
    var toUserName_set: Boolean = false
    var type_set: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // When a key appears twice, the later value overwrites the earlier local, so the last
      // occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          content_set = true
        }
        1 -> {
          createTime = nullableLongAdapter.fromJson(reader)
          createTime_set = true
        }
        // An explicit null for a non-null field fails with Util.unexpectedNull naming the field.
        // It is not stored.
        2 -> dbId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dbId", "dbId",
            reader)
        3 -> {
          filePath = nullableStringAdapter.fromJson(reader)
          filePath_set = true
        }
        4 -> fromUser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromUser",
            "fromUser", reader)
        5 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        6 -> {
          msgType = nullableStringAdapter.fromJson(reader)
          msgType_set = true
        }
        7 -> {
          name = nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        8 -> {
          netFileFlag = nullableIntAdapter.fromJson(reader)
          netFileFlag_set = true
        }
        9 -> {
          readState = nullableIntAdapter.fromJson(reader)
          readState_set = true
        }
        10 -> roomHost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomHost",
            "roomHost", reader)
        11 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId",
            reader)
        12 -> {
          sendState = nullableIntAdapter.fromJson(reader)
          sendState_set = true
        }
        13 -> toUser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toUser",
            "toUser", reader)
        14 -> {
          toUserHead = nullableStringAdapter.fromJson(reader)
          toUserHead_set = true
        }
        15 -> {
          toUserName = nullableStringAdapter.fromJson(reader)
          toUserName_set = true
        }
        16 -> {
          type = nullableStringAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The no-arg constructor supplies the defaults for absent keys. For example, input {"id":"a"}
    // yields dbId 0, roomId "" and every nullable field null.
    val result = ChatInfoEntity()
    if (content_set) {
      result.content = content
    }
    if (createTime_set) {
      result.createTime = createTime
    }
    // When the key was absent, the Elvis falls back to the constructor's default value.
    result.dbId = dbId ?: result.dbId
    if (filePath_set) {
      result.filePath = filePath
    }
    result.fromUser = fromUser ?: result.fromUser
    result.id = id ?: result.id
    if (msgType_set) {
      result.msgType = msgType
    }
    if (name_set) {
      result.name = name
    }
    if (netFileFlag_set) {
      result.netFileFlag = netFileFlag
    }
    if (readState_set) {
      result.readState = readState
    }
    result.roomHost = roomHost ?: result.roomHost
    result.roomId = roomId ?: result.roomId
    if (sendState_set) {
      result.sendState = sendState
    }
    result.toUser = toUser ?: result.toUser
    if (toUserHead_set) {
      result.toUserHead = toUserHead
    }
    if (toUserName_set) {
      result.toUserName = toUserName
    }
    if (type_set) {
      result.type = type
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: ChatInfoEntity?) {
    // A null entity is rejected before anything is written.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("createTime")
    nullableLongAdapter.toJson(writer, value.createTime)
    writer.name("dbId")
    longAdapter.toJson(writer, value.dbId)
    writer.name("filePath")
    nullableStringAdapter.toJson(writer, value.filePath)
    writer.name("fromUser")
    stringAdapter.toJson(writer, value.fromUser)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("msgType")
    nullableStringAdapter.toJson(writer, value.msgType)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("netFileFlag")
    nullableIntAdapter.toJson(writer, value.netFileFlag)
    writer.name("readState")
    nullableIntAdapter.toJson(writer, value.readState)
    writer.name("roomHost")
    stringAdapter.toJson(writer, value.roomHost)
    writer.name("roomId")
    stringAdapter.toJson(writer, value.roomId)
    writer.name("sendState")
    nullableIntAdapter.toJson(writer, value.sendState)
    writer.name("toUser")
    stringAdapter.toJson(writer, value.toUser)
    writer.name("toUserHead")
    nullableStringAdapter.toJson(writer, value.toUserHead)
    writer.name("toUserName")
    nullableStringAdapter.toJson(writer, value.toUserName)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * The 36 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ChatInfoEntity").append(')')
  }
}
