/*
 * Converts CompetitorBean to and from a JSON object with the keys competitorList and competitor,
 * and hands each value to a User-based adapter taken from the supplied Moshi. Reading keeps both
 * values in locals while it scans the object and builds the bean only after endObject, so the
 * order of keys in the input does not matter. Writing emits the two keys in a fixed order.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.User

class CompetitorBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CompetitorBean>() {

    /**
     * The index of each name here must match the when branches in fromJson: competitorList is 0
     * and competitor is 1.
     */
    private val options = JsonReader.Options.of("competitorList",
        "competitor")

    private val competitorListAdapter: JsonAdapter<List<User>> = moshi.adapter(Types.newParameterizedType(List::class.java, User::class.java),
        emptySet(), "competitorList")
    private val competitorAdapter: JsonAdapter<User> = moshi.adapter(User::class.java,
        emptySet(), "competitor")

    override fun fromJson(reader: JsonReader): CompetitorBean {
        reader.beginObject()
        var competitorList: List<User>? = null
        var competitor: User? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails at once, and a repeated key overwrites the
                // earlier value, so the last one wins.
                0 -> competitorList = competitorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("competitorList", "competitorList", reader)
                1 -> competitor = competitorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("competitor", "competitor", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is caught here, after the whole object is read; for example,
        // an input holding only competitor fails on competitorList.
        return CompetitorBean(
            competitorList = competitorList ?: throw Util.missingProperty("competitorList", "competitorList", reader),
            competitor = competitor ?: throw Util.missingProperty("competitor", "competitor", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompetitorBean?) {
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Writes the keys in declaration order, so the output is the same whatever key order was
        // read.
        writer.beginObject()
        writer.name("competitorList")
        competitorListAdapter.toJson(writer, value.competitorList)
        writer.name("competitor")
        competitorAdapter.toJson(writer, value.competitor)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CompetitorBean)"
    }
}
