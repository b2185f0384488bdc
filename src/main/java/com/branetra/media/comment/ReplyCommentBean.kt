/*
 * Holds one reply in a comment thread as a Moshi-serialisable value, optionally carrying the reply
 * it answers, and treats two instances as equal when their ids match.
 */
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
     * Recomputed from content on every read; nothing is cached, so a later content change would
     * show at once.
     */
    val displayContent: String
        get() {
            return TextUtils.format(content)
        }

    /**
     * Identity rests only on id: two beans with the same id but different text compare equal, and
     * a set or map keeps just one of them.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ReplyCommentBean) {
            id == other.id
        } else super.equals(other)
    }

    // Only the id, as in equals
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "ReplyCommentBean(commentLeve1Id=$commentLeve1Id, content=$content, createTime=$createTime, " +
            "id=$id, user=$user, likeNum=$likeNum, isLike=$isLike, remindUsers=$remindUsers, " +
            "replyComment=$replyComment)"
    }
}
