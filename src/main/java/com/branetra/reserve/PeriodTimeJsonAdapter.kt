/*
 * Converts PeriodTime to and from a JSON object with two string fields, "period" and "timePeriod",
 * using one Moshi string adapter for both values. Reading accepts the keys in any order, skips
 * unknown keys, and fails if either field is null or absent; writing needs a non-null value and
 * emits both keys.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class PeriodTimeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodTime>() {
    /**
     * The position in this list is what selectName returns: 0 for "period", 1 for "timePeriod",
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("period",
        "timePeriod")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "period")

    override fun fromJson(reader: JsonReader): PeriodTime {
        // Null means the field has not been seen yet; a repeated key overwrites the earlier value.
        var period: String? = null
        var timePeriod: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    period = stringAdapter.fromJson(reader)
                    if (period == null) {
                        throw Util.unexpectedNull("period", "period", reader)
                    }
                }
                1 -> {
                    timePeriod = stringAdapter.fromJson(reader)
                    if (timePeriod == null) {
                        throw Util.unexpectedNull("timePeriod", "timePeriod", reader)
                    }
                }
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so {"period":"a"} is fully consumed and then fails
        // here for the missing timePeriod.
        if (period == null) {
            throw Util.missingProperty("period", "period", reader)
        }
        if (timePeriod == null) {
            throw Util.missingProperty("timePeriod", "timePeriod", reader)
        }
        return PeriodTime(period, timePeriod)
    }

    override fun toJson(writer: JsonWriter, value: PeriodTime?) {
        // A null PeriodTime throws NullPointerException here; nullSafe() wraps the adapter to
        // write JSON null instead.
        @Suppress("NAME_SHADOWING") val value = Objects.requireNonNull<PeriodTime>(value,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("period")
        stringAdapter.toJson(writer, value.period)
        writer.name("timePeriod")
        stringAdapter.toJson(writer, value.timePeriod)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PeriodTime").append(')')
    }
}
