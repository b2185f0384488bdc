/*
 * Converts TemplateBean to and from JSON objects with Moshi, handing each field's value to a
 * per-type delegate adapter built once in the constructor. fromJson matches names against a fixed
 * options table, tracks in a bitmask which of createTime, id and updateTime were present, then
 * builds the bean either directly or through a cached reflective constructor that applies Kotlin
 * defaults for the absent ones. toJson writes all eight properties in a fixed order.
 */
package com.branetra.template

import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.ContentMedia
import java.lang.reflect.Constructor

class TemplateBeanJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<TemplateBean>() {

    /**
     * selectName returns the position of a matched name in this list, so the order must match the
     * when branches in fromJson: 0 is coverUrl, 7 is updateTime.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "coverUrl", "createTime", "experience",
        "id", "name", "profile", "templateMedias", "updateTime"
    )

    /**
     * Reused for every nullable String property: coverUrl, createTime and updateTime are all read
     * and written through it.
     */
    private val coverUrlAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "coverUrl"
    )

    /**
     * Also serves name and profile; fromJson rejects a JSON null from it for any of those three
     * properties with unexpectedNull.
     */
    private val experienceAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "experience"
    )

    private val idAdapter: com.squareup.moshi.JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "id"
    )

    private val templateMediasAdapter: com.squareup.moshi.JsonAdapter<List<ContentMedia>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            ContentMedia::class.java
        ),
        emptySet(), "templateMedias"
    )

    /**
     * The reflective constructor lookup is done once and cached; if two threads race past the null
     * check, each may look it up and either result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<TemplateBean>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): TemplateBean {
        reader.beginObject()

        var coverUrl: String? = null
        var createTime: String? = null
        var experience: String? = null
        var id: Long? = null
        var name: String? = null
        var profile: String? = null
        var templateMedias: List<ContentMedia>? = null
        var updateTime: String? = null
        // All bits start set; a bit is cleared when its property is read, so a set bit later asks
        // the defaults constructor to use that parameter's default value.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped with their values, so extra JSON keys are
                    // ignored rather than failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> coverUrl = coverUrlAdapter.fromJson(reader)
                1 -> {
                    createTime = coverUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                // An explicit JSON null fails here with unexpectedNull, while an absent key fails
                // later with missingProperty.
                2 -> experience = experienceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "experience",
                    "experience", reader
                )
                3 -> {
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> name = experienceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name",
                    reader
                )
                5 -> profile = experienceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "profile", "profile",
                    reader
                )
                6 -> templateMedias = templateMediasAdapter.fromJson(reader)
                7 -> {
                    updateTime = coverUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // Reading createTime, id and updateTime clears bits 2, 8 and 0x80, together 0x8A, leaving
        // -1 and 0x8A.inv() = 0xffffff75; any other value means at least one of them was absent.
        return if (mask0 == 0xffffff75.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            TemplateBean(
                coverUrl,
                createTime,
                experience ?: throw Util.missingProperty("experience", "experience", reader),
                id,
                name ?: throw Util.missingProperty("name", "name", reader),
                profile ?: throw Util.missingProperty("profile", "profile", reader),
                templateMedias,
                updateTime
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TemplateBean> =
                this.constructorRef ?: TemplateBean::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which of createTime, id and updateTime to
            // default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                coverUrl,
                createTime,
                experience ?: throw Util.missingProperty("experience", "experience", reader),
                id,
                name ?: throw Util.missingProperty("name", "name", reader),
                profile ?: throw Util.missingProperty("profile", "profile", reader),
                templateMedias,
                updateTime,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, bean: TemplateBean?) {
        // Null beans are refused rather than written as JSON null, as the message says; nullSafe()
        // handles that case.
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        
        // Keys are written in the same order as the options table, each through the same delegate
        // that fromJson uses for it.
        writer.name("coverUrl")
        coverUrlAdapter.toJson(writer, bean.coverUrl)

        writer.name("createTime")
        coverUrlAdapter.toJson(writer, bean.createTime)

        writer.name("experience")
        experienceAdapter.toJson(writer, bean.experience)

        writer.name("id")
        idAdapter.toJson(writer, bean.id)

        writer.name("name")
        experienceAdapter.toJson(writer, bean.name)

        writer.name("profile")
        experienceAdapter.toJson(writer, bean.profile)

        writer.name("templateMedias")
        templateMediasAdapter.toJson(writer, bean.templateMedias)

        writer.name("updateTime")
        coverUrlAdapter.toJson(writer, bean.updateTime)

        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "TemplateBean" + ")"
}
