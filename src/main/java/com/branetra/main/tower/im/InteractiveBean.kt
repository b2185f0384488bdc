/*
 * Holds one interactive message record with seven required values and four optional attached
 * objects that default to null, and asks Moshi to generate its JSON adapter.
 */
package com.branetra.main.tower.im

import com.squareup.moshi.JsonClass
import com.branetra.main.tower.im.follow.TriggerUser
import com.branetra.map.ContentBean
import com.branetra.map.Muster

@JsonClass(generateAdapter = true)
data class InteractiveBean(
    val createTime: String,
    val id: Long,
    val type: Int,
    val aimId: Long,
    val isRead: Int,
    val event: Int,
    val triggerUser: TriggerUser,
    val content: ContentBean? = null,
    val muster: Muster? = null,
    val comment: CommentBean? = null,
    val eventComment: CommentBean? = null
)
