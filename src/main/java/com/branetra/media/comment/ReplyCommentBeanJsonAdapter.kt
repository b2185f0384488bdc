/*
 * Converts ReplyCommentBean to and from JSON with Moshi by reading fields by name into nullable
 * locals and then building the bean. The per-field adapters are resolved once from the Moshi
 * instance at construction. The String adapter is shared by content and createTime, and the Int
 * adapter by likeNum and isLike. fromJson keeps a bit mask of whether replyComment, the only
 * parameter with a default, appeared in the JSON. If it did, fromJson calls the constructor
 * directly; otherwise it uses the reflective defaults constructor, which is cached after the first
 * lookup. toJson names all nine fields in declaration order.
 */
package com.branetra.media.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.branetra.map.User
import java.lang.reflect.Constructor

class ReplyCommentBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ReplyCommentBean>() {
    /**
     * The order here matches the when branches in fromJson: selectName returns 0 for
     * commentLeve1Id through 8 for replyComment, and -1 for any name not listed.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("commentLeve1Id", "content", "createTime", "id", "user", "likeNum", "isLike",
            "remindUsers", "replyComment")
    /**
     * The boxed Long type lets a JSON null decode to null, whereas the primitive adapter used for
     * id would reject it.
     */
    private val commentLeve1IdAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "commentLeve1Id")
    private val contentAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "content")
    private val idAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "id")
    private val userAdapter: JsonAdapter<User?> =
        moshi.adapter<User?>(User::class.java, emptySet(), "user")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "likeNum")
    private val remindUsersAdapter: JsonAdapter<List<User>?> =
        moshi.adapter<List<User>?>(
            Types.newParameterizedType(MutableList::class.java, User::class.java),
            emptySet(),
            "remindUsers")
    /**
     * The nested reply uses an adapter for the same type, so a chain of replies is read and
     * written recursively.
     */
    private val replyCommentAdapter: JsonAdapter<ReplyCommentBean?> =
        moshi.adapter<ReplyCommentBean?>(ReplyCommentBean::class.java, emptySet(),
            "replyComment")

    @Volatile
    private var constructorRef: Constructor<ReplyCommentBean>? = null

    public override fun fromJson(reader: JsonReader): ReplyCommentBean {
        // All bits start set, meaning every default-capable parameter is treated as absent; bit 8
        // (0x100) stands for replyComment, the ninth parameter.
        var mask0 = -1
        // A required local that is still null after the loop means its key never appeared, and it
        // raises a missing-property error below.
        var commentLeve1Id: Long? = null
        var content: String? = null
        var createTime: String? = null
        var id: Long? = null
        var user: User? = null
        var likeNum: Int? = null
        var isLike: Int? = null
        var remindUsers: List<User>? = null
        var replyComment: ReplyCommentBean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> commentLeve1Id = this.commentLeve1IdAdapter.fromJson(reader)
                // A JSON null for a non-null property is rejected immediately, and the error names
                // both the Kotlin property and the JSON key.
                1 -> content = contentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("content", "content", reader)
                2 -> createTime = this.contentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createTime", "createTime", reader)
                3 -> id = this.idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> user = this.userAdapter.fromJson(reader)
                5 -> likeNum = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("likeNum", "likeNum", reader)
                6 -> isLike = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isLike", "isLike", reader)
                7 -> remindUsers = this.remindUsersAdapter.fromJson(reader)
                8 -> {
                    // The explicit value is kept even when it is JSON null, so clearing the bit
                    // stops the default from overriding it.
                    replyComment = this.replyCommentAdapter.fromJson(reader)
                    // replyComment was present, clear its default bit
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Both the name and its value are skipped for unknown keys, which leaves the
                    // reader at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The condition holds only when replyComment was read: -1 with bit 8 cleared is -257. A
        // mask still at -1 falls through to the reflective path.
        if (mask0 == 0x100.inv()) {
            // Every parameter with a default value was read, call the constructor directly
            return ReplyCommentBean(
                commentLeve1Id = commentLeve1Id,
                content = content ?: throw Util.missingProperty("content", "content", reader),
                createTime = createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                user = user,
                likeNum = likeNum ?: throw Util.missingProperty("likeNum", "likeNum", reader),
                isLike = isLike ?: throw Util.missingProperty("isLike", "isLike", reader),
                remindUsers = remindUsers,
                replyComment = replyComment
            )
        }
        // Otherwise use the synthetic constructor so the defaults are applied
        val localConstructor: Constructor<ReplyCommentBean> = this.constructorRef
            ?: ReplyCommentBean::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.java,
                User::class.java,
                Int::class.java,
                Int::class.java,
                List::class.java,
                ReplyCommentBean::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments follow the synthetic constructor's layout: the nine properties, then the
        // mask, then null in the marker slot. With mask0 = -1, replyComment takes its default of
        // null.
        return localConstructor.newInstance(
            commentLeve1Id,
            content ?: throw Util.missingProperty("content", "content", reader),
            createTime ?: throw Util.missingProperty("createTime", "createTime", reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            user,
            likeNum ?: throw Util.missingProperty("likeNum", "likeNum", reader),
            isLike ?: throw Util.missingProperty("isLike", "isLike", reader),
            remindUsers,
            replyComment,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ReplyCommentBean?) {
        // Nullable values must be wrapped with nullSafe(); this adapter itself refuses null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commentLeve1Id")
        this.commentLeve1IdAdapter.toJson(writer, value_.commentLeve1Id)
        writer.name("content")
        this.contentAdapter.toJson(writer, value_.content)
        writer.name("createTime")
        this.contentAdapter.toJson(writer, value_.createTime)
        writer.name("id")
        this.idAdapter.toJson(writer, value_.id)
        writer.name("user")
        this.userAdapter.toJson(writer, value_.user)
        writer.name("likeNum")
        this.intAdapter.toJson(writer, value_.likeNum)
        writer.name("isLike")
        this.intAdapter.toJson(writer, value_.isLike)
        writer.name("remindUsers")
        this.remindUsersAdapter.toJson(writer, value_.remindUsers)
        writer.name("replyComment")
        this.replyCommentAdapter.toJson(writer, value_.replyComment)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity of 38 is exactly the length of "GeneratedJsonAdapter(ReplyCommentBean)".
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("ReplyCommentBean")
            .append(')').toString()
    }
}
