/*
 * Converts AdvertiseDetailsBean to and from a JSON object with Moshi. Reading walks the object key
 * by key and matches each name against a fixed option table. It passes each value to the adapter
 * for its type and keeps it in a local variable. Only after the closing brace does it check the
 * required fields and build the bean. Writing emits all eleven keys in table order through the
 * same adapters, which are resolved once from the Moshi instance passed in and shared by fields of
 * the same type.
 */
package com.branetra.media.advertise

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.branetra.map.User

class AdvertiseDetailsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AdvertiseDetailsBean>() {
    /**
     * Position in this list is the index selectName returns, so the when branches below must keep
     * this order; a new key needs both an entry here and a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "coverUrl", "title", "price", "user", "type", "fileType", "aimId", "createTime", "updateTime", "state")
    /**
     * Shared with aimId; titleAdapter and typeAdapter are likewise reused for the other String and
     * Int fields.
     */
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val coverUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "coverUrl")
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * javaObjectType asks for the boxed Double type, so a JSON null price reads as null rather
     * than failing; fileType is looked up the same way.
     */
    private val priceAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")
    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")
    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")
    private val fileTypeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "fileType")
    /**
     * Every field starts null, so after the loop null means the key was never seen. An explicit
     * JSON null for a required field is rejected at once with unexpectedNull; an absent one is
     * rejected after the loop with missingProperty.
     */
    override fun fromJson(reader: JsonReader): AdvertiseDetailsBean {
        return run {
            reader.beginObject()
            var id: Long? = null
            var coverUrl: String? = null
            var title: String? = null
            var price: Double? = null
            var user: User? = null
            var type: Int? = null
            var fileType: Int? = null
            var aimId: Long? = null
            var createTime: String? = null
            var updateTime: String? = null
            var state: Int? = null
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // A key not in options, such as "extra": 5, has both its name and its
                        // value skipped, so unknown fields never fail the read.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        id = idAdapter.fromJson(reader)
                        if (id == null) {
                            throw Util.unexpectedNull("id", "id", reader)
                        }
                    }
                    1 -> {
                        // coverUrl, price and fileType have no null check, so a JSON null or a
                        // missing key leaves them null in the bean.
                        coverUrl = coverUrlAdapter.fromJson(reader)
                    }
                    2 -> {
                        title = titleAdapter.fromJson(reader)
                        if (title == null) {
                            throw Util.unexpectedNull("title", "title", reader)
                        }
                    }
                    3 -> {
                        price = priceAdapter.fromJson(reader)
                    }
                    4 -> {
                        user = userAdapter.fromJson(reader)
                        if (user == null) {
                            throw Util.unexpectedNull("user", "user", reader)
                        }
                    }
                    5 -> {
                        type = typeAdapter.fromJson(reader)
                        if (type == null) {
                            throw Util.unexpectedNull("type", "type", reader)
                        }
                    }
                    6 -> {
                        fileType = fileTypeAdapter.fromJson(reader)
                    }
                    7 -> {
                        // aimId, createTime, updateTime and state reuse idAdapter, titleAdapter
                        // and typeAdapter because their types match.
                        aimId = idAdapter.fromJson(reader)
                        if (aimId == null) {
                            throw Util.unexpectedNull("aimId", "aimId", reader)
                        }
                    }
                    8 -> {
                        createTime = titleAdapter.fromJson(reader)
                        if (createTime == null) {
                            throw Util.unexpectedNull("createTime", "createTime", reader)
                        }
                    }
                    9 -> {
                        updateTime = titleAdapter.fromJson(reader)
                        if (updateTime == null) {
                            throw Util.unexpectedNull("updateTime", "updateTime", reader)
                        }
                    }
                    10 -> {
                        state = typeAdapter.fromJson(reader)
                        if (state == null) {
                            throw Util.unexpectedNull("state", "state", reader)
                        }
                    }
                }
            }
            // The closing brace is consumed before validation, so the reader sits past this object
            // when the bean is returned.
            reader.endObject()
            // Required fields are checked in a fixed order and only the first absent one is
            // reported; with both title and state missing, for example, the error names title.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            } else {
                if (title == null) {
                    throw Util.missingProperty("title", "title", reader)
                } else {
                    if (user == null) {
                        throw Util.missingProperty("user", "user", reader)
                    } else {
                        if (type == null) {
                            throw Util.missingProperty("type", "type", reader)
                        } else {
                            if (aimId == null) {
                                throw Util.missingProperty("aimId", "aimId", reader)
                            } else {
                                if (createTime == null) {
                                    throw Util.missingProperty("createTime", "createTime", reader)
                                } else {
                                    if (updateTime == null) {
                                        throw Util.missingProperty("updateTime", "updateTime", reader)
                                    } else {
                                        if (state == null) {
                                            throw Util.missingProperty("state", "state", reader)
                                        } else {
                                            // By this point every non-nullable field has been
                                            // checked against null, so Kotlin smart-casts them to
                                            // their non-null types for the constructor.
                                            AdvertiseDetailsBean(
                                                id,
                                                coverUrl,
                                                title,
                                                price,
                                                user,
                                                type,
                                                fileType,
                                                aimId,
                                                createTime,
                                                updateTime,
                                                state,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, bean: AdvertiseDetailsBean?) {
        // A null bean is refused; a caller that needs to write null must wrap this adapter with
        // nullSafe(), as the message says.
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            return run {
                // Keys are written in the same order as the options table, and all eleven are
                // emitted, with the nullable ones passed to their adapters even when null.
                writer.beginObject()
                writer.name("id")
                idAdapter.toJson(writer, bean.id)
                writer.name("coverUrl")
                coverUrlAdapter.toJson(writer, bean.coverUrl)
                writer.name("title")
                titleAdapter.toJson(writer, bean.title)
                writer.name("price")
                priceAdapter.toJson(writer, bean.price)
                writer.name("user")
                userAdapter.toJson(writer, bean.user)
                writer.name("type")
                typeAdapter.toJson(writer, bean.type)
                writer.name("fileType")
                fileTypeAdapter.toJson(writer, bean.fileType)
                writer.name("aimId")
                idAdapter.toJson(writer, bean.aimId)
                writer.name("createTime")
                titleAdapter.toJson(writer, bean.createTime)
                writer.name("updateTime")
                titleAdapter.toJson(writer, bean.updateTime)
                writer.name("state")
                typeAdapter.toJson(writer, bean.state)
                writer.endObject()
            }
        }
    }
    override fun toString(): String {
        // The capacity of 42 equals the result length: 21 characters for "GeneratedJsonAdapter(",
        // 20 for the class name and 1 for the closing parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("AdvertiseDetailsBean").append(')')
        }
    }
}
