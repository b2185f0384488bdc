/*
 * Converts User to and from JSON. Keys are matched by position in options. Reading headUrl, id or
 * username clears bit 1, 2 or 8 in mask, while nickname, which has no default, is tracked only by
 * its local staying null. After the object ends, a missing nickname throws on both paths.
 * Otherwise the primary constructor is used when all three optional keys were present, and the
 * cached default-arguments constructor is used when any is absent.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headUrl", "id", "nickname", "username")

    /**
     * Serves both headUrl and username.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "headUrl")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nicknameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nickname")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User {
        var headUrl: String? = null
        var id: Long = 0L
        var nickname: String? = null
        var username: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    headUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 2.inv()
                }

                // No mask bit is cleared here, so bit 4 stays set and the checks at the end ignore
                // it. A missing nickname is reported by Util.missingProperty instead of being
                // defaulted.
                2 -> {
                    nickname = nicknameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname", "nickname",
                                                                                             reader)
                }

                3 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // ~0xb has bits 1, 2 and 8 cleared, so only headUrl, id and username decide the path; bit
        // 4 is still set because of nickname.
        if (mask == 0xb.inv()) {
            return User(headUrl, id, nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
                        username)
        }
        // Example: {"nickname":"a"} leaves mask at -1, so the reflected constructor gives headUrl
        // null, id 0 and username null from User's defaults.
        var localConstructor: Constructor<User>? = constructorRef
        if (localConstructor == null) {
            localConstructor =
                User::class.java.getDeclaredConstructor(String::class.java, Long::class.java, String::class.java,
                                                        String::class.java, Int::class.java,
                                                        Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The nickname check runs before newInstance, so an absent nickname throws with the
        // reader's path rather than passing null.
        return localConstructor.newInstance(headUrl, id, nickname ?: throw Util.missingProperty("nickname", "nickname",
                                                                                reader), username, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headUrl")
        nullableStringAdapter.toJson(writer, value.headUrl)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("nickname")
        nicknameAdapter.toJson(writer, value.nickname)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.endObject()
    }

    override fun toString(): String {
        // 26 is the exact length of "GeneratedJsonAdapter(User)".
        return buildString(26) { append("GeneratedJsonAdapter(").append("User").append(')') }
    }
}
