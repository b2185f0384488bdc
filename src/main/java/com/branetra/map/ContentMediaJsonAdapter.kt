/*
 * Reads and writes ContentMedia as a JSON object through Moshi, matching names by index against a
 * four-entry options table. Each present name is recorded by clearing one bit of a mask. If all
 * four appeared, the constructor is called directly. Otherwise Kotlin's default-arguments
 * constructor is found by reflection once, cached, and given the mask so that missing fields take
 * ContentMedia's declared defaults.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 注解处理器会自动为 ContentMedia 类创建适配器类 ContentMediaJsonAdapter
 **/
class ContentMediaJsonAdapter(moshi: Moshi) : JsonAdapter<ContentMedia>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "mediaUrl", "width", "height")
    private val idAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val mediaUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mediaUrl")
    /**
     * Primitive Int delegate used for both width and height, neither of which may be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    @Volatile
    private var constructorRef: Constructor<ContentMedia>? = null

    override fun fromJson(reader: JsonReader): ContentMedia {
        var id: Long? = null
        var mediaUrl: String? = null
        var width = 0
        var height = 0
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here sets id to null and still marks it present, so the -1
                    // default is not applied.
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    mediaUrl = mediaUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null for width or height throws a JsonDataException naming the
                    // property instead of falling back to the default of 1.
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 were all cleared, so every property appeared. For example,
        // {"mediaUrl":"a"} leaves 0xfffffffd; bits 0, 2 and 3 stay set, so id becomes -1, width
        // and height become 1, and mediaUrl is "a".
        if (mask0 == 0xfffffff0.toInt()) {
            return ContentMedia(id, mediaUrl, width, height)
        }
        // Missing properties take the constructor's defaults through the synthetic default-arguments constructor
        val localConstructor: Constructor<ContentMedia> = this.constructorRef ?: ContentMedia::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter. The lookup's types must line up with
        // ContentMedia's four constructor parameters plus the Int mask, or getDeclaredConstructor
        // throws NoSuchMethodException.
        return localConstructor.newInstance(id, mediaUrl, width, height, mask0, null)
    }

    /**
     * A null media throws, so callers holding a nullable value need nullSafe(). All four
     * properties are written in options-table order.
     */
    override fun toJson(writer: JsonWriter, media: ContentMedia?) {
        if (media == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        idAdapter.toJson(writer, media.id)

        writer.name("mediaUrl")
        mediaUrlAdapter.toJson(writer, media.mediaUrl)

        writer.name("width")
        intAdapter.toJson(writer, media.width)

        writer.name("height")
        intAdapter.toJson(writer, media.height)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentMedia)"
    }
}
