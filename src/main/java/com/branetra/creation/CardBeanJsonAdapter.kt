/*
 * Converts a CardBean to and from a JSON object with ten string fields, using Moshi's streaming
 * reader and writer. fromJson matches each key against a prebuilt option table and stores the
 * value in a local nullable slot. It rejects a JSON null as soon as it is read, but reports a
 * missing key only after the whole object has been consumed. toJson writes all ten names in one
 * fixed order, and both directions pass every value through a single shared String adapter.
 */
package com.branetra.creation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CardBean>() {
    /**
     * The index of each name here must match the numbered branches in fromJson: "idNum" is index
     * 5, so reordering this list without renumbering the branches would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "authority", "backUrl",
        "birth", "frontUrl", "idNum", "name", "nation", "sex", "validDate")

    /**
     * One adapter serves all ten fields; "address" is only the field name given to Moshi for this
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.javaObjectType,
        setOf(), "address")

    public override fun fromJson(reader: JsonReader): CardBean {
        var address: String? = null
        var authority: String? = null
        var backUrl: String? = null
        var birth: String? = null
        var frontUrl: String? = null
        var idNum: String? = null
        var name: String? = null
        var nation: String? = null
        var sex: String? = null
        var validDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded, name and value both, so extra fields in the
                    // input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null on a present key throws here, before the object ends; a
                // repeated key simply overwrites the earlier value.
                0 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address",
                    reader)
                1 -> authority = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authority",
                    "authority", reader)
                2 -> backUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backUrl", "backUrl",
                    reader)
                3 -> birth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("birth", "birth", reader)
                4 -> frontUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frontUrl",
                    "frontUrl", reader)
                5 -> idNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idNum", "idNum", reader)
                6 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                7 -> nation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nation", "nation",
                    reader)
                8 -> sex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sex", "sex", reader)
                9 -> validDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validDate",
                    "validDate", reader)
            }
        }
        // The object is closed before any field is checked, so a missing-field error is raised
        // only after the input was otherwise well formed.
        reader.endObject()
        // Each absent field throws, checked in constructor order: input lacking both "birth" and
        // "sex" reports "birth".
        return CardBean(
            address = address ?: throw Util.missingProperty("address", "address", reader),
            authority = authority ?: throw Util.missingProperty("authority", "authority", reader),
            backUrl = backUrl ?: throw Util.missingProperty("backUrl", "backUrl", reader),
            birth = birth ?: throw Util.missingProperty("birth", "birth", reader),
            frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "frontUrl", reader),
            idNum = idNum ?: throw Util.missingProperty("idNum", "idNum", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            nation = nation ?: throw Util.missingProperty("nation", "nation", reader),
            sex = sex ?: throw Util.missingProperty("sex", "sex", reader),
            validDate = validDate ?: throw Util.missingProperty("validDate", "validDate", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: CardBean?) {
        // A null CardBean is refused rather than written as JSON null, as the message explains.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output order is fixed by these calls, whatever order the parsed input had.
        writer.beginObject()
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("authority")
        stringAdapter.toJson(writer, value.authority)
        writer.name("backUrl")
        stringAdapter.toJson(writer, value.backUrl)
        writer.name("birth")
        stringAdapter.toJson(writer, value.birth)
        writer.name("frontUrl")
        stringAdapter.toJson(writer, value.frontUrl)
        writer.name("idNum")
        stringAdapter.toJson(writer, value.idNum)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("nation")
        stringAdapter.toJson(writer, value.nation)
        writer.name("sex")
        stringAdapter.toJson(writer, value.sex)
        writer.name("validDate")
        stringAdapter.toJson(writer, value.validDate)
        writer.endObject()
    }

    /**
     * The capacity of 30 fits the result "GeneratedJsonAdapter(CardBean)" exactly.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("CardBean").append(')')
    }
}
