/*
 * Converts FansBean to and from JSON objects with Moshi, using one sub-adapter per field type.
 * fromJson reads the keys in any order into local variables. It then builds the bean directly when
 * id was present. When id is absent it uses the Kotlin defaults constructor instead, found by
 * reflection and cached in constructorRef. toJson writes the five keys in a fixed order.
 */
package com.branetra.user.fans

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class FansBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FansBean>() {
  /**
   * Key order fixes the indexes selectName returns, 0 for id through 4 for isFollow, which the
   * when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nickname",
      "headUrl", "introduce", "isFollow")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "nickname")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
      emptySet(), "isFollow")

  /**
   * The defaults constructor is looked up on the first fromJson call that lacks id. If two threads
   * race, both only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FansBean>? = null

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("FansBean").append(')')
    }

  public override fun fromJson(reader: JsonReader): FansBean {
    var userId_: Long? = 0L
    var nickname: String? = null
    var headUrl: String? = null
    var introduce: String? = null
    var isFollow: Int? = null
    // All bits set means every defaulted parameter is still unread. Bit 0 stands for id, the only
    // parameter with a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userId_ = longAdapter.fromJson(reader)
          if (userId_ == null) {
            // An explicit JSON null for id is rejected, while an absent id falls back to the
            // default.
            throw Util.unexpectedNull("id", "id", reader)
          }
          // Clears bit 0, so -1 (0xffffffff) becomes 0xfffffffe, the value the check after the
          // loop compares against.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> nickname = stringAdapter.fromJson(reader)
        2 -> headUrl = stringAdapter.fromJson(reader)
        3 -> introduce = stringAdapter.fromJson(reader)
        4 -> {
          isFollow = intAdapter.fromJson(reader)
          if (isFollow == null) {
            // isFollow has no default, so an explicit null throws here and a missing key throws at
            // construction.
            throw Util.unexpectedNull("isFollow", "isFollow", reader)
          }
        }
      }
    }
    reader.endObject()
    // {"id":5,"isFollow":1} makes this true. {"isFollow":1} leaves mask0 at -1 and takes the
    // reflective branch.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FansBean(
        id = userId_!!,
        nickname = nickname,
        headUrl = headUrl,
        introduce = introduce,
        isFollow = isFollow ?: throw Util.missingProperty("isFollow", "isFollow", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FansBean> = this.constructorRef ?: FansBean::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 0 still set in mask0 makes the constructor ignore userId_ and use its default 0L. The
      // trailing null fills the marker parameter.
      localConstructor.newInstance(
          userId_,
          nickname,
          headUrl,
          introduce,
          isFollow ?: throw Util.missingProperty("isFollow", "isFollow", reader),
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FansBean?) {
    if (value_ == null) {
      // A null bean is refused rather than written as JSON null. Callers needing that wrap the
      // adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("headUrl")
    stringAdapter.toJson(writer, value_.headUrl)
    writer.name("introduce")
    stringAdapter.toJson(writer, value_.introduce)
    writer.name("isFollow")
    intAdapter.toJson(writer, value_.isFollow)
    writer.endObject()
  }
}
