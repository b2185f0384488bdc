/*
 * Converts PropsBean to and from JSON objects with Moshi. fromJson reads each known key into a
 * nullable local and records in mask0 which defaulted parameters arrived. It then either calls the
 * constructor directly or reflectively calls the defaults constructor, so an omitted useFlag or
 * answerPropsState takes PropsBean's default. That constructor is looked up once and kept in
 * constructorRef. toJson writes all nine properties in declaration order.
 */
package com.branetra.quiz.props

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PropsBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropsBean>() {

    /**
     * The key order fixes the indices 0–8 that selectName returns and the when branches expect, so
     * reordering these names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "coverUrl", "num",
        "activityAnswerId", "type", "useFlag", "answerPropsState", "details")

    /**
     * The adapters are shared by type: this Long adapter serves only id, the String adapter serves
     * title, coverUrl and details, and the Int adapter serves num, type, useFlag and
     * answerPropsState.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "num")

    /**
     * The boxed Long type lets this adapter return null for a JSON null, which activityAnswerId
     * keeps.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "activityAnswerId")

    @Volatile
    private var constructorRef: Constructor<PropsBean>? = null

    override fun fromJson(reader: JsonReader): PropsBean {
        reader.beginObject()
        // mask0 starts with all 32 bits set, and a set bit n means parameter n was not supplied
        // and takes its default. Only bit 6 (useFlag) and bit 7 (answerPropsState) are ever
        // cleared.
        var mask0 = -1
        var id: Long? = null
        var title: String? = null
        var coverUrl: String? = null
        var num: Int? = null
        var activityAnswerId: Long? = null
        var type: Int? = null
        var useFlag: Int? = PropsBean.USE_FLAG_NO_USE
        // When the key is absent, this 0 never reaches the object: bit 7 stays set, so the
        // defaults constructor substitutes ANSWER_USE_STATE_OVER (3).
        var answerPropsState: Int? = 0
        var details: String? = null
        // A repeated key overwrites its earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null on a non-null property fails here with unexpectedNull,
                    // while an absent key is reported later by missingProperty.
                    id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?:
                            throw unexpectedNull("title", "title", reader)
                }
                2 -> {
                    coverUrl = stringAdapter.fromJson(reader) ?:
                            throw unexpectedNull("coverUrl", "coverUrl", reader)
                }
                3 -> {
                    num = intAdapter.fromJson(reader) ?: throw unexpectedNull("num", "num", reader)
                }
                4 -> {
                    // An absent key and a JSON null both leave activityAnswerId null.
                    activityAnswerId = nullableLongAdapter.fromJson(reader)
                }
                5 -> {
                    type = intAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
                        reader)
                }
                6 -> {
                    useFlag = intAdapter.fromJson(reader) ?: throw unexpectedNull("useFlag",
                        "useFlag", reader)
                    // Clears bit 6 (0x40), marking useFlag as supplied.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    answerPropsState = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "answerPropsState", "answerPropsState", reader)
                    // Clears bit 7 (0x80), so with both keys present mask0 ends as 0xffffff3f.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    details = stringAdapter.fromJson(reader) ?: throw unexpectedNull("details",
                        "details", reader)
                }
            }
        }
        reader.endObject()
        // Example: JSON with useFlag but no answerPropsState leaves mask0 at 0xffffffbf. That
        // fails this test, so the reflective path runs and answerPropsState becomes 3.
        if (mask0 == 0xffffff3f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PropsBean(
                id = id ?: throw missingProperty("id", "id", reader),
                title = title ?: throw missingProperty("title", "title", reader),
                coverUrl = coverUrl ?: throw missingProperty("coverUrl", "coverUrl", reader),
                num = num ?: throw missingProperty("num", "num", reader),
                activityAnswerId = activityAnswerId,
                type = type ?: throw missingProperty("type", "type", reader),
                useFlag = useFlag as Int,
                answerPropsState = answerPropsState as Int,
                details = details ?: throw missingProperty("details", "details", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PropsBean> = this.constructorRef ?:
                    PropsBean::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Long::class.javaObjectType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the defaults constructor's layout: the nine properties, then
            // mask0, then null for the marker slot. Required properties are still checked first,
            // so a missing id throws before construction.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                title ?: throw missingProperty("title", "title", reader),
                coverUrl ?: throw missingProperty("coverUrl", "coverUrl", reader),
                num ?: throw missingProperty("num", "num", reader),
                activityAnswerId,
                type ?: throw missingProperty("type", "type", reader),
                useFlag,
                answerPropsState,
                details ?: throw missingProperty("details", "details", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PropsBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaulted ones included, so a round trip keeps useFlag and
        // answerPropsState.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("coverUrl")
        stringAdapter.toJson(writer, value_.coverUrl)
        writer.name("num")
        intAdapter.toJson(writer, value_.num)
        writer.name("activityAnswerId")
        // activityAnswerId is passed to the nullable adapter even when it is null.
        nullableLongAdapter.toJson(writer, value_.activityAnswerId)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("useFlag")
        intAdapter.toJson(writer, value_.useFlag)
        writer.name("answerPropsState")
        intAdapter.toJson(writer, value_.answerPropsState)
        writer.name("details")
        stringAdapter.toJson(writer, value_.details)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PropsBean)"
}
