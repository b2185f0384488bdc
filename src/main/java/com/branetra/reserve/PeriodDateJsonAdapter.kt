/*
 * Reads and writes PeriodDate as a JSON object with the keys allowDate and allowTime. The string
 * and the list of PeriodTime are handed to adapters obtained from the supplied Moshi instance at
 * construction. Reading matches names against a prebuilt options table, skips unknown keys, and
 * throws on an explicit null or a missing key, so any PeriodDate it returns has both fields set.
 * Writing emits both keys in a fixed order and throws on a null value.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PeriodDateJsonAdapter(
    moshi :Moshi
) :JsonAdapter<PeriodDate>(){

    /**
     * The order of these names fixes the cases in fromJson: index 0 is allowDate and index 1 is
     * allowTime.
     */
    private val options :JsonReader.Options = JsonReader.Options.of("allowDate", "allowTime")
    private val stringAdapter :JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),"allowDate")
    private val listAdapter :JsonAdapter<List<PeriodTime>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PeriodTime::class.java), emptySet(), "allowTime")
    override fun fromJson(reader: JsonReader): PeriodDate {
        reader.beginObject()
        var allowDate :String? = null
        var allowTime :List<PeriodTime>? = null
        while (reader.hasNext()) {
            // A result of -1 means the key is unrecognized, so both its name and its value are
            // skipped to keep the reader aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->{
                    allowDate =  stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("allowDate", "allowDate", reader)
                }
                1 -> {
                    allowTime =  listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowTime", "allowTime", reader)
                }
            }
        }
        // Presence is checked only after the whole object is read, so key order does not matter
        // and a duplicated key keeps its last value.
        reader.endObject()
        if (allowDate == null) throw Util.missingProperty("allowDate", "allowDate", reader)
        if (allowTime == null) throw Util.missingProperty("allowTime", "allowTime", reader)
        return PeriodDate(allowDate,allowTime)
    }

    override fun toJson(writer: JsonWriter, value: PeriodDate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allowDate")
        stringAdapter.toJson(writer,value.allowDate)
        writer.name("allowTime")
        listAdapter.toJson(writer,value.allowTime)
        writer.endObject()
    }

    override fun toString(): String  = StringBuilder(32).apply { append("GeneratedJsonAdapter(")
                                        append("PeriodDate") }.append(')').toString()
}
