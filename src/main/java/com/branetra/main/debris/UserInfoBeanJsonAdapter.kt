/*
 * Reads and writes UserInfoBean as a JSON object with thirteen named fields, using a Moshi adapter
 * chosen for each field's type. fromJson stores each recognised key in a local and clears that
 * field's bit in a mask. Once the object ends, a mask showing every field present leads to a
 * direct constructor call. Any missing key routes instead through a reflectively looked-up
 * constructor that receives the mask, so Kotlin's default values fill in the absent fields. That
 * constructor is cached after first use, and toJson writes all thirteen keys in a fixed order.
 */
package com.branetra.main.debris

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoBeanJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoBean>() {
  /**
   * The index of a name is both the when branch in fromJson and its bit in mask0: index n clears
   * bit 1 shl n, so "contactNumber" at 12 clears 0x1000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "headUrl", "nickname",
      "username", "phone", "sex", "birthday", "introduce", "token", "hasPWD", "isAuth", "priority",
      "contactNumber")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "headUrl")

  /**
   * Uses the boxed Boolean type, matching the nullable hasPWD. Below, isAuth uses the primitive
   * int type and priority the boxed one, following which of the two is nullable.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasPWD")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "isAuth")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "priority")

  @Volatile
  private var constructorRef: Constructor<UserInfoBean>? = null

  override fun fromJson(reader: JsonReader): UserInfoBean {
    // These starting values equal UserInfoBean's constructor defaults: 0 for id and isAuth, null
    // for the rest.
    var id: Long = 0L
    var headUrl: String? = null
    var nickname: String? = null
    var username: String? = null
    var phone: String? = null
    var sex: String? = null
    var birthday: String? = null
    var introduce: String? = null
    var token: String? = null
    var hasPWD: Boolean? = null
    var isAuth: Int = 0
    var priority: Int? = null
    var contactNumber: String? = null
    // All 32 bits start set, and each key found clears only its own bit. If only id and nickname
    // arrive, bits 0 and 2 clear and mask0 ends as 0xFFFFFFFA.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for id throws. A repeated key overwrites the earlier value and clears the
          // same bit again, which changes nothing.
          id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (0x00000001.inv())
        }
        1 -> {
          // The string fields accept JSON null and still clear their bit, so an explicit null
          // counts as present and is not replaced by a default.
          headUrl = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002.inv())
        }
        2 -> {
          nickname = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          username = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008.inv())
        }
        4 -> {
          phone = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010.inv())
        }
        5 -> {
          sex = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020.inv())
        }
        6 -> {
          birthday = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000040.inv())
        }
        7 -> {
          introduce = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000080.inv())
        }
        8 -> {
          token = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000100.inv())
        }
        9 -> {
          hasPWD = this.booleanAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000200.inv())
        }
        10 -> {
          // isAuth is non-null in the bean, so a null here throws instead of being stored.
          isAuth = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAuth", "isAuth", reader)
          mask0 = mask0 and (0x00000400.inv())
        }
        11 -> {
          priority = this.integerAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000800.inv())
        }
        12 -> {
          contactNumber = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00001000.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFE000 means bits 0 through 12 are all clear, that is, all thirteen keys were seen. If
    // one key is missing, say introduce at bit 7, mask0 is 0xFFFFE080 and the else branch runs.
    if (mask0 == 0xFFFFE000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserInfoBean(
          id = id,
          headUrl = headUrl,
          nickname = nickname,
          username = username,
          phone = phone,
          sex = sex,
          birthday = birthday,
          introduce = introduce,
          token = token,
          hasPWD = hasPWD,
          isAuth = isAuth,
          priority = priority,
          contactNumber = contactNumber
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserInfoBean> = this.constructorRef ?:
          UserInfoBean::class.java.getDeclaredConstructor(Long::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
              Int::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The constructor is stored so later reads with missing keys skip the
          // getDeclaredConstructor lookup.
          this.constructorRef = it }
      // Arguments follow the declared parameter order, then mask0, whose set bits select which
      // parameters take their defaults, then null for the marker slot. newInstance wraps any
      // exception the constructor throws in an InvocationTargetException.
      return localConstructor.newInstance(
          id,
          headUrl,
          nickname,
          username,
          phone,
          sex,
          birthday,
          introduce,
          token,
          hasPWD,
          isAuth,
          priority,
          contactNumber,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserInfoBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options-table order, each through the adapter for its field's type. The
    // forwarding properties avatar, nickName and userId are not written.
    writer.beginObject()
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.name("headUrl")
    this.stringAdapter.toJson(writer, value_.headUrl)
    writer.name("nickname")
    this.stringAdapter.toJson(writer, value_.nickname)
    writer.name("username")
    this.stringAdapter.toJson(writer, value_.username)
    writer.name("phone")
    this.stringAdapter.toJson(writer, value_.phone)
    writer.name("sex")
    this.stringAdapter.toJson(writer, value_.sex)
    writer.name("birthday")
    this.stringAdapter.toJson(writer, value_.birthday)
    writer.name("introduce")
    this.stringAdapter.toJson(writer, value_.introduce)
    writer.name("token")
    this.stringAdapter.toJson(writer, value_.token)
    writer.name("hasPWD")
    this.booleanAdapter.toJson(writer, value_.hasPWD)
    writer.name("isAuth")
    this.intAdapter.toJson(writer, value_.isAuth)
    writer.name("priority")
    this.integerAdapter.toJson(writer, value_.priority)
    writer.name("contactNumber")
    this.stringAdapter.toJson(writer, value_.contactNumber)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UserInfoBean").append(')') }
}
