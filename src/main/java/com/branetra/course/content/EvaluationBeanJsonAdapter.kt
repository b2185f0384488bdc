/*
 * Converts EvaluationBean to and from JSON in the form that Moshi code generation produces.
 * fromJson reads each known key into a nullable local, rejects JSON null for the four required
 * properties, and records in a bit mask whether content was seen. If content was seen, the public
 * constructor is called directly. Otherwise the Kotlin default-arguments constructor is looked up
 * by reflection once, cached, and called with the mask so that content takes its declared default.
 * toJson writes all five keys in declaration order.
 */
package com.branetra.course.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.User
import java.lang.reflect.Constructor

/** Moshi 生成的适配器，对应 `com.branetra.course.content.EvaluationBean` */
@Suppress("unused")
class EvaluationBeanJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluationBean>() {
    /**
     * selectName returns the index of the key in this list, so the when branch numbers follow this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "score", "content", "createTime")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")
    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "score")
    private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")
    private val createTimeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "createTime")
    /**
     * Volatile so that a constructor cached by one thread is seen by other threads. It is filled
     * lazily, the first time fromJson needs it.
     */
    @Volatile
    private var constructorRef: Constructor<EvaluationBean>? = null

    override fun fromJson(reader: JsonReader): EvaluationBean {
        reader.beginObject()
        var id: Long? = null
        var user: User? = null
        var score: Int? = null
        var content: String? = null
        var createTime: String? = null
        // All bits start set, and a set bit marks a parameter that should take its default. Only
        // bit 3, for content, is ever cleared here.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> user = this.userAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("user", "user", reader)

                2 -> score = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("score", "score", reader)

                3 -> {
                    content = this.contentAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt() //清除 content 对应的第 3 位 (0b1000)
                }
                4 -> createTime = this.createTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createTime", "createTime", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with content present in the JSON, mask becomes -1 and 0xfffffff7, which equals
        // the value checked here, so every argument is known and no reflection is needed. Without
        // content, mask stays -1 and the else branch runs.
        if (mask == 0xfffffff7.toInt()) {
            return EvaluationBean(
                id ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                score ?: throw Util.missingProperty("score", "score", reader),
                content,
                createTime ?: throw Util.missingProperty("createTime", "createTime", reader)
            )
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameter list is the five property types followed by the int mask and the
                // marker type that the compiler adds to the defaults constructor. If this list
                // does not match, the lookup throws.
                localConstructor = EvaluationBean::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType, User::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        this.constructorRef = it
                    }
            }
            // Required properties still throw missingProperty here. Passing the mask lets the
            // constructor replace content with its default wherever its bit is set, and the final
            // null fills the marker slot.
            val instance = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),                                   //非空类型
                user ?: throw Util.missingProperty("user", "user", reader),                             //非空
                score ?: throw Util.missingProperty("score", "score", reader),                          //非空
                content,                                                                                //可以为空
                createTime ?: throw Util.missingProperty("createTime", "createTime", reader),           //非空
                mask,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, _bean: EvaluationBean?) {
        val bean = _bean ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, bean.id)
        writer.name("user")
        this.userAdapter.toJson(writer, bean.user)
        writer.name("score")
        this.intAdapter.toJson(writer, bean.score)
        writer.name("content")
        this.contentAdapter.toJson(writer, bean.content)
        writer.name("createTime")
        this.createTimeAdapter.toJson(writer, bean.createTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("EvaluationBean").append(')')
    }
}
