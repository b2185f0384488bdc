/*
 * Converts AtUserBean to and from JSON, requiring id and nickname and allowing headUrl and
 * isChecked to be absent. Because isChecked has a constructor default, fromJson records in a bit
 * mask whether its key appeared. It then calls either the plain constructor or, by reflection, the
 * defaults-aware one, and caches that lookup. toJson writes all four properties in declaration
 * order.
 */
package com.branetra.main.tower.im

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AtUserBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AtUserBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "headUrl", "nickname",
            "isChecked")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val headUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "headUrl")

    private val nicknameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nickname")

    private val isCheckedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isChecked")

    @Volatile
    private var constructorRef: Constructor<AtUserBean>? = null

    override fun fromJson(reader: JsonReader): AtUserBean {
        reader.beginObject()
        var id: Long? = null
        var headUrl: String? = null
        var nickname: String? = null
        var isChecked: Boolean? = null
        // A set bit means the default value of that constructor parameter is used
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for id or nickname fails at once, while a missing key is
                // reported only after the object ends.
                0 -> id = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> headUrl = headUrlAdapter.fromJson(reader)
                2 -> nickname = nicknameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                3 -> {
                    isChecked = isCheckedAdapter.fromJson(reader)
                    // Clearing bit 3, the fourth parameter, turns -1 into -9. A JSON null still
                    // clears the bit, so null is passed explicitly.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // A value of -9 means isChecked was present, so no default is needed and the ordinary
        // constructor is used.
        if (mask0 == -9) {
            return AtUserBean(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    headUrl = headUrl,
                    nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
                    isChecked = isChecked)
        } else {
            // Defaults are needed, so the synthetic defaults constructor is called
            var constructor = constructorRef
            // The lookup runs on the first call that needs defaults and is stored for reuse;
            // concurrent first calls may each perform it.
            if (constructor == null) {
                // The parameter list mirrors AtUserBean's constructor followed by the int mask and
                // the marker type, so it must change whenever the constructor's parameters change.
                constructor = AtUserBean::class.java.getDeclaredConstructor(Long::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }
            // For {"id":1,"nickname":"a"} the mask stays -1, so isChecked takes its declared
            // default of null; a missing id or nickname throws here.
            return constructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), headUrl,
                    nickname ?: throw Util.missingProperty("nickname", "nickname", reader), isChecked, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AtUserBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("headUrl")
        headUrlAdapter.toJson(writer, value.headUrl)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value.nickname)
        writer.name("isChecked")
        isCheckedAdapter.toJson(writer, value.isChecked)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AtUserBean)"
}
