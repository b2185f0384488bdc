/*
 * Converts ReserveInfoBean to and from JSON objects for Moshi. fromJson matches each key against a
 * fixed name table and hands each value to a per-type adapter. It rejects explicit nulls and
 * missing keys for non-null fields. remark is the only constructor parameter with a default, so a
 * bit mask records whether its key was seen: if it was, the primary constructor is called
 * directly; otherwise a cached reflective constructor lets the declared default apply. toJson
 * writes all fourteen keys in the same order as the name table.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.User
import java.lang.reflect.Constructor

class ReserveInfoBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReserveInfoBean>() {
    /**
     * Each key's position here is the branch number in fromJson's when, so adding or reordering a
     * key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "state", "contentId", "contentUser",
        "details", "coverUrl", "price", "connectPhone", "connectPeople", "specificLocation", "reservationDate",
        "remark", "createTime")

    /**
     * One adapter per value type is shared by every field of that type; the last argument only
     * names the property in error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val userAdapter: JsonAdapter<User?> = moshi.adapter(com.branetra.map.User::class.java, emptySet(),
        "user")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "state")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "details")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "coverUrl")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "price")

    @Volatile
    private var constructorRef: Constructor<ReserveInfoBean>? = null

    override fun fromJson(reader: JsonReader): ReserveInfoBean {
        var id: Long? = null
        // Every bit starts set; bit 12 is the position of remark in the parameter list and is
        // cleared once its key is read. Example: with remark present, mask becomes -1 with 0x1000
        // cleared, which is 0xffffefff.
        var mask = -1
        var user: User? = null
        var state: Int? = null
        var contentId: Long? = null
        var contentUser: User? = null
        var details: String? = null
        var coverUrl: String? = null
        var price: Double? = null
        var connectPhone: String? = null
        var connectPeople: String? = null
        var specificLocation: String? = null
        var reservationDate: String? = null
        var remark: String? = null
        var createTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its value, so extra server fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws unexpectedNull, while an absent key is caught after
                    // the loop with missingProperty.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                }
                // user, contentUser, coverUrl and price accept null and stay null if their keys
                // are absent.
                1 -> user = userAdapter.fromJson(reader)
                2 -> {
                    state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                        reader)
                }
                3 -> {
                    contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                        "contentId", reader)
                }
                4 -> {
                    contentUser = userAdapter.fromJson(reader)
                }
                5 -> {
                    details = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details",
                        "details", reader)
                }
                6 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    price = nullableDoubleAdapter.fromJson(reader)
                }
                8 -> {
                    connectPhone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectPhone",
                        "connectPhone", reader)
                }
                9 -> {
                    connectPeople = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectPeople",
                        "connectPeople", reader)
                }
                10 -> {
                    specificLocation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specificLocation",
                        "specificLocation", reader)
                }
                11 -> {
                    reservationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reservationDate",
                        "reservationDate", reader)
                }
                12 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    // Clears only bit 12, marking that remark came from the JSON even when its
                    // value was null.
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
                        "createTime", reader)
                }
            }
        }
        reader.endObject()
        // Example: an object without a remark key leaves mask at -1, fails this test and takes the
        // reflective path below.
        if (mask == 0xffffefff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            id ?: throw Util.missingProperty("id", "id", reader)

            // Required fields are checked in argument order, so the first missing one in that
            // order is the one reported.
            return ReserveInfoBean(id, user, state ?: throw Util.missingProperty("state", "state",
                    reader), contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
                    contentUser, details ?: throw Util.missingProperty("details", "details",
                    reader), coverUrl, price, connectPhone ?: throw Util.missingProperty("connectPhone",
                    "connectPhone", reader), connectPeople ?: throw Util.missingProperty("connectPeople",
                    "connectPeople", reader), specificLocation
                        ?: throw Util.missingProperty("specificLocation", "specificLocation",
                    reader), reservationDate ?: throw Util.missingProperty("reservationDate",
                    "reservationDate", reader),
                remark, createTime ?: throw Util.missingProperty("createTime", "createTime", reader))
        }
        // Reflectively invoke the synthetic defaults constructor that includes
        // DefaultConstructorMarker
        val localConstructor = this.constructorRef ?:
            ReserveInfoBean::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            com.branetra.map.User::class.java, Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, User::class.java, String::class.java, String::class.java,
            Double::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Only the first reflective call pays for getDeclaredConstructor; later calls
                // reuse this reference.
                constructorRef = it
    }
        // The trailing mask tells the constructor which parameters take their declared default,
        // here remark while its bit is still set; the final null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            user,
            state ?: throw Util.missingProperty("state", "state", reader),
            contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
            contentUser,
            details ?: throw Util.missingProperty("details", "details", reader),
            coverUrl,
            price,
            connectPhone ?: throw Util.missingProperty("connectPhone", "connectPhone", reader),
            connectPeople ?: throw Util.missingProperty("connectPeople", "connectPeople", reader),
            specificLocation ?: throw Util.missingProperty("specificLocation", "specificLocation", reader),
            reservationDate ?: throw Util.missingProperty("reservationDate", "reservationDate", reader),
            remark,
            createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ReserveInfoBean?) {
        if (value == null) {
            // A null bean cannot be written as an object, so it is refused here rather than
            // emitted as a bare null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as options; nullable fields are handed to adapters that
        // accept null.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("contentId")
        longAdapter.toJson(writer, value.contentId)
        writer.name("contentUser")
        userAdapter.toJson(writer, value.contentUser)
        writer.name("details")
        stringAdapter.toJson(writer, value.details)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.name("connectPhone")
        stringAdapter.toJson(writer, value.connectPhone)
        writer.name("connectPeople")
        stringAdapter.toJson(writer, value.connectPeople)
        writer.name("specificLocation")
        stringAdapter.toJson(writer, value.specificLocation)
        writer.name("reservationDate")
        stringAdapter.toJson(writer, value.reservationDate)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)
        writer.name("createTime")
        stringAdapter.toJson(writer, value.createTime)
        writer.endObject()
    }

    /**
     * 37 is the exact length of the result: 21 characters for the prefix, 15 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ReserveInfoBean").append(')')
    }
}
