/*
 * Converts PKResultInfo to and from a JSON object with eight named properties through a Moshi
 * JsonAdapter. fromJson reads each known name into a nullable local, delegates each value to a
 * per-type adapter taken from the Moshi instance, and builds the object only after the whole JSON
 * object is consumed. toJson writes the same eight names in a fixed order. Both nested user
 * objects go through one shared PKUserInfo adapter.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PKResultInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PKResultInfo>() {

  /**
   * The position of each name here is the index that selectName returns, so reordering these names
   * breaks the branches in fromJson.
   */
  private val options = JsonReader.Options.of("duelState", "userState", "waitTime", "id",
      "userAward", "userSlogan", "user", "competitorUser")

  private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "duelState")

  /**
   * This adapter uses the boxed Long type, and its result is not null-checked, so a JSON null or
   * missing waitTime stays null.
   */
  private val waitTimeAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "waitTime")

  private val idAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

  private val userAwardAdapter = moshi.adapter<String>(String::class.java, emptySet(), "userAward")

  private val userSloganAdapter = moshi.adapter<String>(String::class.java, emptySet(), "userSlogan")

  /**
   * This one adapter serves both "user" and "competitorUser".
   */
  private val userInfoAdapter = moshi.adapter<PKUserInfo>(PKUserInfo::class.java, emptySet(),
      "user")

  /**
   * If a name repeats, the later value overwrites the earlier one. Required properties fail in two
   * places: an explicit JSON null fails right away with unexpectedNull, and a property that is
   * absent fails only after endObject with missingProperty. For example, input without "id" reads
   * fully, then throws for "id".
   */
  override fun fromJson(jsonReader: JsonReader): PKResultInfo {
    jsonReader.beginObject()
    var duelState: Int? = null
    var userState: Int? = null
    var waitTime: Long? = null
    var id: Long? = null
    var userAward: String? = null
    var userSlogan: String? = null
    var user: PKUserInfo? = null
    var competitorUser: PKUserInfo? = null
    while (jsonReader.hasNext()) {
      when (jsonReader.selectName(options)) {
        0 -> duelState = intAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("duelState",
            "duelState", jsonReader)
        1 -> userState = intAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("userState",
            "userState", jsonReader)
        // waitTime and userAward have no null check, so both may be missing or null.
        2 -> waitTime = waitTimeAdapter.fromJson(jsonReader)
        3 -> id = idAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("id", "id", jsonReader)
        4 -> userAward = userAwardAdapter.fromJson(jsonReader)
        5 -> userSlogan = userSloganAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
            "userSlogan", "userSlogan", jsonReader)
        6 -> user = userInfoAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("user", "user",
            jsonReader)
        7 -> competitorUser = userInfoAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
            "competitorUser", "competitorUser", jsonReader)
        -1 -> {
          // Unknown name, skip it.
          jsonReader.skipName()
          // selectName returned -1 without consuming the name, so both the name and its value must
          // be skipped to keep the reader aligned on the next property.
          jsonReader.skipValue()
        }
      }
    }
    jsonReader.endObject()
    // The checks run in argument order, so with several properties missing only the first one
    // listed here is reported.
    return PKResultInfo(
        duelState = duelState ?: throw Util.missingProperty("duelState", "duelState", jsonReader),
        userState = userState ?: throw Util.missingProperty("userState", "userState", jsonReader),
        waitTime = waitTime,
        id = id ?: throw Util.missingProperty("id", "id", jsonReader),
        userAward = userAward,
        userSlogan = userSlogan ?: throw Util.missingProperty("userSlogan", "userSlogan",
            jsonReader),
        user = user ?: throw Util.missingProperty("user", "user", jsonReader),
        competitorUser = competitorUser ?: throw Util.missingProperty("competitorUser",
            "competitorUser", jsonReader)
    )
  }

  /**
   * A null argument is rejected instead of written as JSON null. Nullable waitTime and userAward
   * are still passed to their adapters.
   */
  override fun toJson(jsonWriter: JsonWriter, pKResultInfo: PKResultInfo?) {
    if (pKResultInfo == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    jsonWriter.beginObject()
    jsonWriter.name("duelState")
    intAdapter.toJson(jsonWriter, pKResultInfo.duelState)
    jsonWriter.name("userState")
    intAdapter.toJson(jsonWriter, pKResultInfo.userState)
    jsonWriter.name("waitTime")
    waitTimeAdapter.toJson(jsonWriter, pKResultInfo.waitTime)
    jsonWriter.name("id")
    idAdapter.toJson(jsonWriter, pKResultInfo.id)
    jsonWriter.name("userAward")
    userAwardAdapter.toJson(jsonWriter, pKResultInfo.userAward)
    jsonWriter.name("userSlogan")
    userSloganAdapter.toJson(jsonWriter, pKResultInfo.userSlogan)
    jsonWriter.name("user")
    userInfoAdapter.toJson(jsonWriter, pKResultInfo.user)
    jsonWriter.name("competitorUser")
    userInfoAdapter.toJson(jsonWriter, pKResultInfo.competitorUser)
    jsonWriter.endObject()
  }

  /**
   * The capacity 34 is the 21 characters of the prefix plus 12 for the type name plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PKResultInfo").append(')') }
}
