/*
 * Converts CartBean to and from a JSON object with id, muster, createTime and isSelected. fromJson
 * reads names in any order, rejects JSON null for the non-null fields, and records in mask0 which
 * defaulted parameters appeared (id and isSelected). The mask picks either the plain constructor
 * or the cached synthetic default-argument constructor; muster and createTime have no default and
 * are required either way.
 */
package com.branetra.buy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.Muster
import java.lang.reflect.Constructor

class CartBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CartBean>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "muster", "createTime", "isSelected")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")
    private val musterAdapter: JsonAdapter<Muster> =
        moshi.adapter(Muster::class.java, emptySet(), "muster")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "createTime")
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSelected")
    @Volatile
    private var constructorRef: Constructor<CartBean>? = null

    override fun fromJson(reader: JsonReader): CartBean {
        var id: Long? = 0
        var muster: Muster? = null
        var createTime: String? = null
        var isSelected: Boolean? = null
        // Bit 0 tracks id and bit 3 tracks isSelected, matching their constructor positions;
        // muster and createTime have no defaults, so they take no bits.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    muster = musterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "muster",
                        "muster",
                        reader
                    )
                }
                2 -> {
                    createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createTime",
                        "createTime",
                        reader
                    )
                }
                3 -> {
                    // JSON null is accepted here and still clears bit 3, so an explicit null gives
                    // isSelected = null rather than the default false.
                    isSelected = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -10 is ~(1 or 8), meaning both id and isSelected were present, so the plain constructor
        // can be used.
        return if (mask0 == -10) {
            CartBean(
                    id = id!!,
                    muster = muster ?: throw Util.missingProperty("muster", "muster", reader),
                    createTime = createTime ?: throw Util.missingProperty(
                        "createTime", "createTime",
                        reader
                    ),
                    isSelected = isSelected
            )
        } else {
            // Otherwise the synthetic constructor takes the four values plus mask0 and a marker,
            // and set bits make it substitute defaults. For example, with isSelected but no id the
            // mask is -9, bit 0 stays set, and id becomes 0.
            val localConstructor: Constructor<CartBean> = constructorRef ?:
            CartBean::class.java.getDeclaredConstructor(Long::class.java,
            Muster::class.java, String::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(
                    id,
                    muster ?: throw Util.missingProperty("muster", "muster", reader),
                    createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
                    isSelected,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CartBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("muster")
        musterAdapter.toJson(writer, value.muster)
        writer.name("createTime")
        stringAdapter.toJson(writer, value.createTime)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }

    /**
     * Capacity 30 fits "GeneratedJsonAdapter(CartBean)" exactly: 21 + 8 + 1 characters.
     */
    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("CartBean")
                .append(')').toString()
    }
}
