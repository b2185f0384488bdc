package com.branetra.media.comment

import com.squareup.moshi.JsonClass
import com.branetra.map.User
import contentoptions.TextUtils

@JsonClass(generateAdapter = true)
class ReplyCommentBean(
    /**
     * 所属一级评论编号
     */
    var commentLeve1Id: Long?,
    /**
     * 内容
     */
    val content: String,
    /**
     * 评论时间
     */
    val createTime: String,
    /**
     * 编号
     */
    val id: Long,
    /**
     * 用户信息
     */
    var user: User?,
    var likeNum: Int,
    /**
     * 是否点赞
     */
    var isLike: Int,
    var remindUsers: List<User>?,
    val replyComment: ReplyCommentBean? = null,
) {

    /**
     * Formatting is redone on every read and is not cached.
     */
    val displayContent: String
        get() {
            return TextUtils.format(content)
        }

    /**
     * Two replies are equal exactly when their ids match; content, counts, user and the nested
     * reply are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ReplyCommentBean) {
            id == other.id
        } else super.equals(other)
    }

    // remindUsers is not part of the hash
    override fun hashCode(): Int {
        // A null commentLeve1Id hashes to 0, because Kotlin's hashCode on a nullable receiver
        // gives 0 for null.
        var result = commentLeve1Id.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (user?.hashCode() ?: 0)
        // likeNum and isLike are mutable but part of the hash, so changing either one changes
        // hashCode.
        result = 31 * result + likeNum
        result = 31 * result + isLike
        // This recurses down the whole replyComment chain.
        result = 31 * result + (replyComment?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReplyCommentBean(commentLeve1Id=$commentLeve1Id, content=$content, createTime=$createTime, " +
            "id=$id, user=$user, likeNum=$likeNum, isLike=$isLike, remindUsers=$remindUsers, " +
            "replyComment=$replyComment)"
    }
}
