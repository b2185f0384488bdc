/*
 * Converts InterestBean to and from a JSON object with the keys coverUrl, id and name, passing
 * each value to its own Moshi adapter. Reading matches keys by their position in options and skips
 * unknown keys. It rejects an explicit null for id or name. It assigns only the fields that were
 * present, so missing keys keep the bean's defaults. Writing always emits all three keys.
 */
package com.branetra.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InterestBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InterestBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("coverUrl", "id", "name")
    private val coverUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "coverUrl")
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("InterestBean").append(')')
    }

    public override fun fromJson(reader: JsonReader): InterestBean {
        // Presence is tracked separately because null is a valid coverUrl, so a null value cannot
        // mark the key as missing.
        var coverUrlSet: Boolean = false
        var coverUrl: String? = null

        var id: Long? = null

        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options: 0 for coverUrl, 1 for id, 2 for name,
            // and -1 for any other key.
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                coverUrl = coverUrlAdapter.fromJson(reader)
                coverUrlSet = true
            }
            1 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            2 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
            else -> {
                // Unknown name skipped with skipName() above.
            }
            }
        }
        reader.endObject()
        return InterestBean().apply {
            if (coverUrlSet) {
                this.coverUrl = coverUrl
            }
            // For example, {"name":"x"} leaves id at 0 and coverUrl null, and sets name to "x".
            this.id = id ?: this.id
            this.name = name ?: this.name
        }
    }

    public override fun toJson(writer: JsonWriter, value_: InterestBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coverUrl")
        coverUrlAdapter.toJson(writer, value_.coverUrl)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
