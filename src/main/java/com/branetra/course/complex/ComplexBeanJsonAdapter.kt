/*
 * Reads and writes ComplexBean as JSON in the form that Moshi code generation produces. fromJson
 * gathers each known key into a local and then builds a bean with the no-argument constructor. It
 * copies over only the values that were read, so any missing key keeps the class default. toJson
 * writes all four keys in a fixed order, including those whose value is null.
 */
package com.branetra.course.complex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.Muster

/** Moshi 生成的适配器，对应 `com.branetra.course.complex.ComplexBean` */
@Suppress("unused")
class ComplexBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ComplexBean>() {
    /**
     * selectName returns the index of the key in this list, so when branches 0 to 3 depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coverUrl", "id", "musters", "name")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "coverUrl")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")
    private val musterListAdapter: JsonAdapter<List<Muster>> = moshi.adapter(Types.newParameterizedType(                                     //Muster类型
        List::class.java, Muster::class.java), emptySet(), "musters"
    )

    override fun fromJson(reader: JsonReader): ComplexBean {
        reader.beginObject()
        var coverUrl: String? = null
        var coverUrlSet = false
        // id and musters reject JSON null, so a non-null local alone shows that the key was
        // present. The two string fields need separate flags because null is a legal value for
        // them.
        var id: Long? = null
        var musters: List<Muster>? = null
        var name: String? = null
        var nameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    coverUrl = this.stringAdapter.fromJson(reader)
                    coverUrlSet = true
                }

                1 -> id = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                2 -> musters = this.musterListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("musters", "musters", reader)

                3 -> {
                    name = this.stringAdapter.fromJson(reader)
                    nameSet = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ComplexBean()
        // Example: {"name":null} sets name to null explicitly, while a JSON with no name key
        // leaves the default untouched. Both cases end as null here because the default is also
        // null.
        if (coverUrlSet) result.coverUrl = coverUrl
        if (id != null) result.id = id
        if (musters != null) result.musters = musters
        if (nameSet) result.name = name
        return result
    }

    override fun toJson(writer: JsonWriter, _bean: ComplexBean?) {
        val bean = _bean ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("coverUrl")
        stringAdapter.toJson(writer, bean.coverUrl)
        writer.name("id")
        longAdapter.toJson(writer, bean.id)
        writer.name("musters")
        musterListAdapter.toJson(writer, bean.musters)
        writer.name("name")
        stringAdapter.toJson(writer, bean.name)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ComplexBean").append(')')
    }
}
