/*
 * Holds a comment as parsed from JSON, plus three `@Transient` fields for local paging and display
 * state that stay out of JSON. Equality and hashing depend on `id` alone.
 */
package com.branetra.media.comment

import com.squareup.moshi.JsonClass
import com.branetra.map.User
import text.toPlainText

@JsonClass(generateAdapter = true)
data class ContentCommentBean(
    val content: String,
    val createTime: String,
    val id: Long,
    var replyNum: Int,
    var user: User?,
    var likeNum: Int,
    var isLike: Int,
    var remindUsers: MutableList<User>?,
    @Transient val childReplyCommentList: MutableList<ReplyCommentBean> = arrayListOf(),
    @Transient var state: Int = 2,
    @Transient var pageNum: Int = 1
){
    /**
     * Two beans with the same `id` are equal even if their counts or like state differ, so sets
     * and `indexOf` treat them as the same comment.
     */
    override fun equals(other: Any?): Boolean {
        if(other is ContentCommentBean){
            return this.id == other.id
        }

        return super.equals(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun getPlainContent():String{
        return this.content.toPlainText()
    }
}
