/*
 * Reads and writes Choose as a JSON object with answerDescribe, id, userChoice and correctFlag.
 * fromJson records in a bitmask which defaultable fields appeared. If all of them appeared, it
 * calls the primary constructor. Otherwise it calls Kotlin's synthetic default-argument
 * constructor, which is found by reflection and cached in constructorRef. id has no default and
 * must be present, and any field given as JSON null throws. toJson writes all four fields, so the
 * output spells out default values explicitly.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChooseJsonAdapter(moshi: Moshi) : JsonAdapter<Choose>() {

    /**
     * Cache for the reflective default-argument constructor. It is looked up on first need and
     * reused afterwards.
     */
    @Volatile private var constructorRef: Constructor<Choose>? = null

    /**
     * Index order fixes the selectName cases: 0 answerDescribe, 1 id, 2 userChoice, 3 correctFlag.
     */
    private val options = JsonReader.Options.of("answerDescribe", "id", "userChoice", "correctFlag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "answerDescribe")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userChoice")

    // A set bit in mask0 means that parameter keeps its default value; once every
    // defaultable parameter has been read, the primary constructor is used directly.
    override fun fromJson(reader: JsonReader): Choose {
        var answerDescribe: String? = null

        var id = null as Long?

        var userChoice: Int? = 0

        var correctFlag: Int? = 0

        // Bit i stands for constructor parameter i. Bit 1 (id) is never cleared because id has no
        // default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    answerDescribe =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "answerDescribe", "answerDescribe", reader
                        )
                    // Clears bit 0, but only after answerDescribe has been assigned, so the later
                    // answerDescribe!! cannot fail.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> {
                    userChoice = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userChoice", "userChoice", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    correctFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correctFlag", "correctFlag", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1-> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Clearing bits 0, 2 and 3 from -1 gives 0xfffffff2. For example, if only userChoice
        // arrives, the mask is 0xfffffffb and the reflective path is taken.
        if (mask0 == 0xfffffff2.toInt()) {
            return Choose(answerDescribe!!, id ?: throw Util.missingProperty("id", "id", reader), userChoice!!, correctFlag!!)
        } else {
            // The parameter list is the four properties plus an int mask and a
            // DefaultConstructorMarker, which is the shape of Kotlin's synthetic default
            // constructor.
            val localConstructor = constructorRef
                    ?: Choose::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // answerDescribe may still be null here. Because its mask bit is set, the constructor
            // substitutes the default empty string instead of using the passed value.
            val localInstance = localConstructor.newInstance(answerDescribe,
                    id ?: throw Util.missingProperty("id", "id", reader), userChoice, correctFlag, mask0, /* DefaultConstructorMarker */ null)
            return localInstance
        }
    }

    override fun toJson(writer: JsonWriter, value: Choose?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("answerDescribe")
        stringAdapter.toJson(writer, value.answerDescribe)

        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("userChoice")
        intAdapter.toJson(writer, value.userChoice)

        writer.name("correctFlag")
        intAdapter.toJson(writer, value.correctFlag)

        writer.endObject()
    }

    override fun toString(): String =
            buildString(28) {
                append("GeneratedJsonAdapter(").append("Choose").append(')')
            }
}
