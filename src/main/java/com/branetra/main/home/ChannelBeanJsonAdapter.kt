/*
 * Converts ChannelBean to and from JSON objects using Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed name table, hands the value to an adapter for its
 * type, and records which keys appeared in a bit mask. That mask then decides whether to call the
 * constructor directly or to call Kotlin's default-argument constructor through reflection. toJson
 * writes all seven keys in declaration order.
 */
package com.branetra.main.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelBeanJsonAdapter(
        moshi: Moshi
                            ) : JsonAdapter<ChannelBean>() {
    /**
     * The index of each name here is what selectName returns, and the when branches and mask bits
     * depend on it: index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "headUrl", "coverUrl", "coverUrlX", "details",
            "defaultFileType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "headUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "defaultFileType")

    /**
     * Caches the reflective constructor in a volatile field so other threads see a stored lookup.
     * Concurrent first calls at worst repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelBean>? = null

    override fun fromJson(reader: JsonReader): ChannelBean {
        // Starts with every bit set; a bit that stays set means the key was absent and the
        // constructor default should be used.
        var mask0 = -1
        reader.beginObject()

        // id starts at 0L, but if the key is missing its bit stays set, so the constructor default
        // is used instead.
        var id: Long? = 0L
        var name: String? = null
        var headUrl: String? = null
        var coverUrl: String? = null
        var coverUrlX: String? = null
        var details: String? = null
        var defaultFileType: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, both name and value, so the reader is positioned
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id or name throws instead of storing null, because both
                    // properties are non-null.
                    id = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id",
                                    reader)

                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name",
                                    reader)

                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    headUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    coverUrlX = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    details = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    defaultFileType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // Every field was present, so no default values are needed
        return if (mask0 == -128) {
            ChannelBean(
                    id!!,
                    name as String,
                    headUrl,
                    coverUrl,
                    coverUrlX,
                    details,
                    defaultFileType
                       )
        } else {
            // Example: JSON with only id and name gives mask -1 and not 0x3 = -4. The bits for
            // headUrl through defaultFileType stay set, so those parameters take their declared
            // defaults. The trailing null fills the DefaultConstructorMarker slot.
            val localConstructor: Constructor<ChannelBean> =
                    this.constructorRef ?: ChannelBean::class.java.getDeclaredConstructor(
                            Long::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java,
                            String::class.java, Int::class.javaObjectType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also {
                                this.constructorRef = it
                            }

            localConstructor.newInstance(id, name, headUrl, coverUrl, coverUrlX, details,
                    defaultFileType, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelBean?) {
        // Passing a null value throws; callers who need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("headUrl")
        nullableStringAdapter.toJson(writer, value_.headUrl)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.name("coverUrlX")
        nullableStringAdapter.toJson(writer, value_.coverUrlX)
        writer.name("details")
        nullableStringAdapter.toJson(writer, value_.details)
        writer.name("defaultFileType")
        nullableIntAdapter.toJson(writer, value_.defaultFileType)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is 21 characters of prefix, 11 for the class name and 1 for the closing
        // parenthesis.
        return StringBuilder(33)
                .append("GeneratedJsonAdapter(").append("ChannelBean").append(')').toString()
    }
}
