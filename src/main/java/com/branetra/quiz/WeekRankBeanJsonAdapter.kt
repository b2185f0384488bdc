/*
 * Converts a WeekRankBean to and from a JSON object with Moshi, and treats all twelve properties
 * as required. The constructor resolves one String adapter and one List<User> adapter from the
 * given Moshi instance, and both fromJson and toJson send every field through them. fromJson
 * matches each key against the options table and holds the value in a local nullable until the
 * whole object is read, so keys may come in any order. toJson always writes the twelve keys in the
 * same order as that table.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WeekRankBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WeekRankBean>() {

    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson depend on it. For example, "rankTitle" is index 9 and "users" is index 10, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("androidDownloadQrUrl",
            "androidDownloadText", "awardWxQrUrl", "awardWxText", "iosDownloadQrUrl",
            "iosDownloadText", "officialWxQrUrl", "officialWxText", "rankRule", "rankTitle",
            "users", "weekDate")

    /**
     * One adapter serves every String field, so the field name passed here is simply the first of
     * those fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "androidDownloadQrUrl")

    /**
     * The parameterized List<User> type makes Moshi decode each array element with whatever
     * adapter it holds for User.
     */
    private val usersAdapter: JsonAdapter<List<User>> =
            moshi.adapter<List<User>>(Types.newParameterizedType(List::class.java, User::class.java),
            emptySet(), "users")

    /**
     * Reads exactly one JSON object and returns a fully populated bean, or throws; it never
     * returns a partly filled bean.
     */
    override fun fromJson(reader: JsonReader): WeekRankBean {
        reader.beginObject()
        // Null in these locals means the key has not been seen yet, which is how a missing key is
        // told apart at the end.
        var androidDownloadQrUrl: String? = null
        var androidDownloadText: String? = null
        var awardWxQrUrl: String? = null
        var awardWxText: String? = null
        var iosDownloadQrUrl: String? = null
        var iosDownloadText: String? = null
        var officialWxQrUrl: String? = null
        var officialWxText: String? = null
        var rankRule: String? = null
        var rankTitle: String? = null
        var users: List<User>? = null
        var weekDate: String? = null
        while (reader.hasNext()) {
            // An unmatched key yields -1. If a key repeats, the later value overwrites the earlier
            // one.
            when (reader.selectName(options)) {
                // A key that is present but holds JSON null fails here through unexpectedNull,
                // rather than later as a missing property.
                0 -> androidDownloadQrUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("androidDownloadQrUrl", "androidDownloadQrUrl",
                        reader)
                1 -> androidDownloadText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("androidDownloadText", "androidDownloadText", reader)
                2 -> awardWxQrUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("awardWxQrUrl", "awardWxQrUrl", reader)
                3 -> awardWxText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("awardWxText", "awardWxText", reader)
                4 -> iosDownloadQrUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("iosDownloadQrUrl", "iosDownloadQrUrl", reader)
                5 -> iosDownloadText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("iosDownloadText", "iosDownloadText", reader)
                6 -> officialWxQrUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("officialWxQrUrl", "officialWxQrUrl", reader)
                7 -> officialWxText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("officialWxText", "officialWxText", reader)
                8 -> rankRule = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rankRule", "rankRule", reader)
                9 -> rankTitle = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rankTitle", "rankTitle", reader)
                // The array itself must not be null, but an empty array is accepted and gives an
                // empty list.
                10 -> users = usersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("users",
                        "users", reader)
                11 -> weekDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "weekDate", "weekDate", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value, nested objects and arrays included, so
                    // the reader is positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        // Closing the object before validating means the reader has consumed the whole object by
        // the time a missing-property error is thrown.
        reader.endObject()
        // Named arguments are evaluated top to bottom, so only the first absent key is reported.
        // For example, {"rankTitle":"x"} fails on androidDownloadQrUrl.
        return WeekRankBean(
                androidDownloadQrUrl = androidDownloadQrUrl ?: throw
                        Util.missingProperty("androidDownloadQrUrl", "androidDownloadQrUrl",
                        reader),
                androidDownloadText = androidDownloadText ?: throw
                        Util.missingProperty("androidDownloadText", "androidDownloadText", reader),
                awardWxQrUrl = awardWxQrUrl ?: throw
                        Util.missingProperty("awardWxQrUrl", "awardWxQrUrl", reader),
                awardWxText = awardWxText ?: throw
                        Util.missingProperty("awardWxText", "awardWxText", reader),
                iosDownloadQrUrl = iosDownloadQrUrl ?: throw
                        Util.missingProperty("iosDownloadQrUrl", "iosDownloadQrUrl", reader),
                iosDownloadText = iosDownloadText ?: throw
                        Util.missingProperty("iosDownloadText", "iosDownloadText", reader),
                officialWxQrUrl = officialWxQrUrl ?: throw
                        Util.missingProperty("officialWxQrUrl", "officialWxQrUrl", reader),
                officialWxText = officialWxText ?: throw
                        Util.missingProperty("officialWxText", "officialWxText", reader),
                rankRule = rankRule ?: throw Util.missingProperty("rankRule", "rankRule", reader),
                rankTitle = rankTitle ?: throw Util.missingProperty("rankTitle", "rankTitle",
                        reader),
                users = users ?: throw Util.missingProperty("users", "users", reader),
                weekDate = weekDate ?: throw Util.missingProperty("weekDate", "weekDate", reader)
        )
    }

    /**
     * A null value is rejected instead of written as JSON null; callers that need null must use
     * the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: WeekRankBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is non-null, so all twelve keys are always written, and never omitted.
        writer.beginObject()
        writer.name("androidDownloadQrUrl")
        stringAdapter.toJson(writer, value.androidDownloadQrUrl)
        writer.name("androidDownloadText")
        stringAdapter.toJson(writer, value.androidDownloadText)
        writer.name("awardWxQrUrl")
        stringAdapter.toJson(writer, value.awardWxQrUrl)
        writer.name("awardWxText")
        stringAdapter.toJson(writer, value.awardWxText)
        writer.name("iosDownloadQrUrl")
        stringAdapter.toJson(writer, value.iosDownloadQrUrl)
        writer.name("iosDownloadText")
        stringAdapter.toJson(writer, value.iosDownloadText)
        writer.name("officialWxQrUrl")
        stringAdapter.toJson(writer, value.officialWxQrUrl)
        writer.name("officialWxText")
        stringAdapter.toJson(writer, value.officialWxText)
        writer.name("rankRule")
        stringAdapter.toJson(writer, value.rankRule)
        writer.name("rankTitle")
        stringAdapter.toJson(writer, value.rankTitle)
        writer.name("users")
        usersAdapter.toJson(writer, value.users)
        writer.name("weekDate")
        stringAdapter.toJson(writer, value.weekDate)
        writer.endObject()
    }

    /**
     * The capacity 34 matches the exact output length: 21 characters for "GeneratedJsonAdapter(",
     * 12 for "WeekRankBean" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WeekRankBean").append(')')
    }
}
