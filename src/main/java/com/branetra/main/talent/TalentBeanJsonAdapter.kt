/*
 * Converts TalentBean to and from JSON objects with the keys headUrl, id, nickname and score,
 * handing each value to a per-type adapter obtained from the Moshi instance. Reading creates a
 * TalentBean with its no-argument constructor and then overwrites only the properties whose keys
 * appeared. Writing emits all four keys in a fixed order.
 */
package com.branetra.main.talent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TalentBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TalentBean>() {
    /**
     * selectName returns the position of a matched key in this list, so this order must match the
     * branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headUrl", "id", "nickname",
            "score")

    private val headUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "headUrl")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nicknameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nickname")

    private val scoreAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "score")

    override fun fromJson(reader: JsonReader): TalentBean {
        reader.beginObject()
        var headUrl: String? = null
        // headUrl may legitimately be null, so presence is tracked separately
        var headUrlSet = false
        var id: Long? = null
        var nickname: String? = null
        var score: Int? = null
        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped along with their values, so extra
            // fields do not fail the read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headUrl = headUrlAdapter.fromJson(reader)
                    headUrlSet = true
                }
                // An explicit JSON null for id, nickname or score throws because these properties
                // are non-nullable, but an absent key is allowed.
                1 -> id = idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> nickname = nicknameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nickname", "nickname", reader)
                3 -> score = scoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
                        reader)
            }
        }
        reader.endObject()
        val result = TalentBean()
        if (headUrlSet) {
            result.headUrl = headUrl
        }
        // Absent keys keep the constructor defaults, so {"id":7} yields id 7, nickname "" and
        // score 0.
        result.id = id ?: result.id
        result.nickname = nickname ?: result.nickname
        result.score = score ?: result.score
        return result
    }

    override fun toJson(writer: JsonWriter, value: TalentBean?) {
        // A null bean is rejected here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headUrl")
        headUrlAdapter.toJson(writer, value.headUrl)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value.nickname)
        writer.name("score")
        scoreAdapter.toJson(writer, value.score)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TalentBean)"
}
