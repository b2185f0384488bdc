/*
 * Converts a QuizEnterBean to and from a JSON object with fifteen named members through Moshi.
 * Reading walks the object once and sends each recognised name to the Int, String or Long adapter.
 * It rejects JSON nulls and records in a bit mask which members appeared. The mask then chooses
 * between the plain constructor and a defaults constructor found by reflection and cached. Writing
 * always emits all fifteen members in a fixed order.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Keeps one adapter per value type, not per property, so the twelve String members share
 * stringAdapter and the two Int members share intAdapter.
 */
class QuizEnterBeanJsonAdapter(moshi: Moshi) : JsonAdapter<QuizEnterBean>() {
  /**
   * A name's position in this list is the index selectName returns, so the when branches in
   * fromJson and the bit each branch clears depend on this order; inserting a name shifts every
   * later index and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allowAnswerNum",
      "answerEndTime", "answerEndTimeDetails", "answerRule", "answerStartDetails",
      "answerStartTime", "dayRankingDetails", "dayRankingTime", "weekRankingDetails",
      "weekRankingTime", "rankingUrl", "userInvitationCode", "invitationFlag", "timeLimit",
      "answerScope")

  /**
   * The trailing name only labels this lookup; invitationFlag reads through the same adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "allowAnswerNum")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "answerEndTime")

  /**
   * Only timeLimit uses this adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timeLimit")

  // Cached synthetic defaults constructor.
  @Volatile
  private var constructorRef: Constructor<QuizEnterBean>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(QuizEnterBean)"
  }

  /**
   * Members that are present but null throw at once, while absent members are left for the
   * defaults constructor to fill.
   */
  override fun fromJson(reader: JsonReader): QuizEnterBean {
    reader.beginObject()

    // These starting values are placeholders: when a member is absent its mask bit stays set, and
    // for a parameter that declares a default the defaults constructor uses that default instead
    // of this value.
    var allowAnswerNum: Int? = 0
    var answerEndTime: String? = null
    var answerEndTimeDetails: String? = null
    var answerRule: String? = null
    var answerStartDetails: String? = null
    var answerStartTime: String? = null
    var dayRankingDetails: String? = null
    var dayRankingTime: String? = null
    var weekRankingDetails: String? = null
    var weekRankingTime: String? = null
    var rankingUrl: String? = null
    var userInvitationCode: String? = null
    var invitationFlag: Int? = 0
    var timeLimit: Long? = 0L
    var answerScope: String? = null

    // Starts with all 32 bits set; reading member i clears bit i, so after the loop bits 0 to 14
    // are set for exactly the members the JSON lacked.
    var mask = -1
    while (reader.hasNext()) {
      // Names outside options give -1 and reach the skip branch below; a repeated name is read
      // again and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          allowAnswerNum = intAdapter.fromJson(reader)
          // A null here aborts the whole read instead of falling back to a default.
          if (allowAnswerNum == null) {
            throw Util.unexpectedNull("allowAnswerNum", "allowAnswerNum", reader)
          }
          // Clears bit 0, for example -1 and 0xfffffffe leaves 0xfffffffe.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          answerEndTime = stringAdapter.fromJson(reader)
          if (answerEndTime == null) {
            throw Util.unexpectedNull("answerEndTime", "answerEndTime", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          answerEndTimeDetails = stringAdapter.fromJson(reader)
          if (answerEndTimeDetails == null) {
            throw Util.unexpectedNull("answerEndTimeDetails", "answerEndTimeDetails", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          answerRule = stringAdapter.fromJson(reader)
          if (answerRule == null) {
            throw Util.unexpectedNull("answerRule", "answerRule", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          answerStartDetails = stringAdapter.fromJson(reader)
          if (answerStartDetails == null) {
            throw Util.unexpectedNull("answerStartDetails", "answerStartDetails", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          answerStartTime = stringAdapter.fromJson(reader)
          if (answerStartTime == null) {
            throw Util.unexpectedNull("answerStartTime", "answerStartTime", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          dayRankingDetails = stringAdapter.fromJson(reader)
          if (dayRankingDetails == null) {
            throw Util.unexpectedNull("dayRankingDetails", "dayRankingDetails", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          dayRankingTime = stringAdapter.fromJson(reader)
          if (dayRankingTime == null) {
            throw Util.unexpectedNull("dayRankingTime", "dayRankingTime", reader)
          }
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          weekRankingDetails = stringAdapter.fromJson(reader)
          if (weekRankingDetails == null) {
            throw Util.unexpectedNull("weekRankingDetails", "weekRankingDetails", reader)
          }
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          weekRankingTime = stringAdapter.fromJson(reader)
          if (weekRankingTime == null) {
            throw Util.unexpectedNull("weekRankingTime", "weekRankingTime", reader)
          }
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          rankingUrl = stringAdapter.fromJson(reader)
          if (rankingUrl == null) {
            throw Util.unexpectedNull("rankingUrl", "rankingUrl", reader)
          }
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          userInvitationCode = stringAdapter.fromJson(reader)
          if (userInvitationCode == null) {
            throw Util.unexpectedNull("userInvitationCode", "userInvitationCode", reader)
          }
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          // Bit 12 belongs to this member, even though it shares intAdapter with allowAnswerNum.
          invitationFlag = intAdapter.fromJson(reader)
          if (invitationFlag == null) {
            throw Util.unexpectedNull("invitationFlag", "invitationFlag", reader)
          }
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          timeLimit = longAdapter.fromJson(reader)
          if (timeLimit == null) {
            throw Util.unexpectedNull("timeLimit", "timeLimit", reader)
          }
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          answerScope = stringAdapter.fromJson(reader)
          if (answerScope == null) {
            throw Util.unexpectedNull("answerScope", "answerScope", reader)
          }
          // Bit 14 is the highest bit this mask uses, which is why the full-presence test compares
          // against 0xffff8000.
          mask = mask and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name moves the reader to the next member, even when
          // the unknown value is a nested object or array.
          reader.skipValue()
        }
      }
    }

    // The loop ends only when hasNext is false, so the reader is already at the closing brace that
    // this call consumes.
    reader.endObject()

    // 0xffff8000 is -1 with bits 0 to 14 cleared, meaning all fifteen members were read, so the
    // casts below cannot fail; if only timeLimit were missing, the mask would be 0xffffa000 and
    // the else branch would run.
    if (mask == 0xffff8000.toInt()) {
      // All parameters with defaults are present.
      @Suppress("UNCHECKED_CAST")
      return QuizEnterBean(
          allowAnswerNum = allowAnswerNum as Int,
          answerEndTime = answerEndTime as String,
          answerEndTimeDetails = answerEndTimeDetails as String,
          answerRule = answerRule as String,
          answerStartDetails = answerStartDetails as String,
          answerStartTime = answerStartTime as String,
          dayRankingDetails = dayRankingDetails as String,
          dayRankingTime = dayRankingTime as String,
          weekRankingDetails = weekRankingDetails as String,
          weekRankingTime = weekRankingTime as String,
          rankingUrl = rankingUrl as String,
          userInvitationCode = userInvitationCode as String,
          invitationFlag = invitationFlag as Int,
          timeLimit = timeLimit as Long,
          answerScope = answerScope as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val constructor: Constructor<QuizEnterBean> = this.constructorRef ?:
          QuizEnterBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Storing the lookup in the volatile field lets later reads skip reflection; two threads
        // racing here each perform the lookup and store an equivalent constructor.
        this.constructorRef = it
      }
      // Arguments follow the parameter types in the lookup: the fifteen values in declaration
      // order, then the mask as the extra int, then null for the marker; a different count or
      // order makes the lookup or this call fail.
      return constructor.newInstance(
          allowAnswerNum,
          answerEndTime,
          answerEndTimeDetails,
          answerRule,
          answerStartDetails,
          answerStartTime,
          dayRankingDetails,
          dayRankingTime,
          weekRankingDetails,
          weekRankingTime,
          rankingUrl,
          userInvitationCode,
          invitationFlag,
          timeLimit,
          answerScope,
          mask,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * Writes every member whether it was read or defaulted, so passing a value through fromJson and
   * then toJson turns missing members into explicit ones.
   */
  override fun toJson(writer: JsonWriter, value_: QuizEnterBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Names go out in the same order as options, although fromJson accepts them in any order.
    writer.beginObject()
    writer.name("allowAnswerNum")
    intAdapter.toJson(writer, value_.allowAnswerNum)

    writer.name("answerEndTime")
    stringAdapter.toJson(writer, value_.answerEndTime)

    writer.name("answerEndTimeDetails")
    stringAdapter.toJson(writer, value_.answerEndTimeDetails)

    writer.name("answerRule")
    stringAdapter.toJson(writer, value_.answerRule)

    writer.name("answerStartDetails")
    stringAdapter.toJson(writer, value_.answerStartDetails)

    writer.name("answerStartTime")
    stringAdapter.toJson(writer, value_.answerStartTime)

    writer.name("dayRankingDetails")
    stringAdapter.toJson(writer, value_.dayRankingDetails)

    writer.name("dayRankingTime")
    stringAdapter.toJson(writer, value_.dayRankingTime)

    writer.name("weekRankingDetails")
    stringAdapter.toJson(writer, value_.weekRankingDetails)

    writer.name("weekRankingTime")
    stringAdapter.toJson(writer, value_.weekRankingTime)

    writer.name("rankingUrl")
    stringAdapter.toJson(writer, value_.rankingUrl)

    writer.name("userInvitationCode")
    stringAdapter.toJson(writer, value_.userInvitationCode)

    writer.name("invitationFlag")
    intAdapter.toJson(writer, value_.invitationFlag)

    writer.name("timeLimit")
    longAdapter.toJson(writer, value_.timeLimit)

    writer.name("answerScope")
    stringAdapter.toJson(writer, value_.answerScope)

    writer.endObject()
  }
}
