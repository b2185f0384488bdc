/*
 * Converts ProblemBean to and from a JSON object with Moshi, handing each property to a per-type
 * adapter fetched once from the Moshi instance. fromJson reads keys in any order into nullable
 * locals and records in an int mask whether problemNum appeared. It then uses either the plain
 * constructor or a default-applying constructor that is looked up by reflection and cached in
 * constructorRef. toJson writes all six properties back under the same key names.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * JSON adapter for [ProblemBean].
 */
class ProblemBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ProblemBean>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * must keep this order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "answerType",
        "chooses",
        "id",
        "problemDescribe",
        "problemUrl",
        "problemNum"
    )

    private val answerTypeAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "answerType")

    private val choosesAdapter = moshi.adapter<List<Choose>>(
        Types.newParameterizedType(List::class.java, Choose::class.java),
        emptySet(),
        "chooses"
    )

    private val idAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val problemDescribeAdapter = moshi.adapter<String>(String::class.java, emptySet(), "problemDescribe")

    private val problemUrlAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "problemUrl")

    /**
     * The boxed Integer type lets a JSON null be read as null instead of failing.
     */
    private val problemNumAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "problemNum")

    @Volatile
    private var constructorRef: Constructor<ProblemBean>? = null

    override fun fromJson(reader: JsonReader): ProblemBean {
        @Suppress("UNCHECKED_CAST")
        var answerType: Int? = null
        var chooses: List<Choose>? = null
        var id: Long? = null
        var problemDescribe: String? = null
        var problemUrl: String? = null
        var problemNum: Int? = null
        // A set bit means the parameter at that position uses its default value
        var mask = -1
        reader.beginObject()

        // A repeated key is read again, and the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    answerType = answerTypeAdapter.fromJson(reader)
                    // An explicit JSON null for a required property fails here, while an absent
                    // key fails only at construction through missingProperty.
                    if (answerType == null) {
                        throw Util.unexpectedNull("answerType", "answerType", reader)
                    }
                }
                1 -> {
                    chooses = choosesAdapter.fromJson(reader)
                    if (chooses == null) {
                        throw Util.unexpectedNull("chooses", "chooses", reader)
                    }
                }
                2 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                3 -> {
                    problemDescribe = problemDescribeAdapter.fromJson(reader)
                    if (problemDescribe == null) {
                        throw Util.unexpectedNull("problemDescribe", "problemDescribe", reader)
                    }
                }
                4 -> {
                    // problemUrl accepts null and clears no mask bit, so an absent key simply
                    // passes null.
                    problemUrl = problemUrlAdapter.fromJson(reader)
                }
                5 -> {
                    problemNum = problemNumAdapter.fromJson(reader)
                    // Clears bit 5 (0x20), the sixth parameter, so -1 becomes 0xFFFFFFDF and
                    // problemNum counts as supplied.
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, with problemNum present the mask is 0xFFFFFFDF and the plain constructor
        // runs. Without it the mask stays -1, and the synthetic constructor applies problemNum's
        // default.
        if (mask == 0xFFFFFFDF.toInt()) {
            return ProblemBean(
                answerType ?: throw Util.missingProperty("answerType", "answerType", reader),
                chooses ?: throw Util.missingProperty("chooses", "chooses", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                problemDescribe ?: throw Util.missingProperty("problemDescribe", "problemDescribe", reader),
                problemUrl,
                problemNum
            )
        } else {
            // Synthetic constructor that applies defaults for parameters flagged in the mask
            val localConstructor: Constructor<ProblemBean> = constructorRef ?: ProblemBean::class.java.getDeclaredConstructor(
                Int::class.java,
                List::class.java,
                Long::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.java,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it }
            // The last two arguments are the mask and null for the DefaultConstructorMarker slot;
            // required properties still throw missingProperty if absent.
            return localConstructor.newInstance(
                answerType ?: throw Util.missingProperty("answerType", "answerType", reader),
                chooses ?: throw Util.missingProperty("chooses", "chooses", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                problemDescribe ?: throw Util.missingProperty("problemDescribe", "problemDescribe", reader),
                problemUrl,
                problemNum,
                mask.toInt(),
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ProblemBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null problemUrl or problemNum values are handed to their adapters, and whether they
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("answerType")
        answerTypeAdapter.toJson(writer, value.answerType)
        writer.name("chooses")
        choosesAdapter.toJson(writer, value.getChooses())
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("problemDescribe")
        problemDescribeAdapter.toJson(writer, value.getProblemDescribe())
        writer.name("problemUrl")
        problemUrlAdapter.toJson(writer, value.problemUrl)
        writer.name("problemNum")
        problemNumAdapter.toJson(writer, value.problemNum)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is the exact length: 21 characters for "GeneratedJsonAdapter(", 11 for
        // "ProblemBean" and 1 for ")".
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(")
        sb.append("ProblemBean")
        sb.append(')')
        return sb.toString()
    }
}
