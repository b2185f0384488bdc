/*
 * Notification record parsed by Moshi: id, event, eventId, createTime and isRead are non-null,
 * while text, type, target id and attached content, master and comment may be null.
 */
package com.branetra.notify

import com.squareup.moshi.JsonClass
import com.branetra.main.tower.im.CommentBean
import com.branetra.map.ContentBean
import com.branetra.map.Muster

@JsonClass(generateAdapter = true)
class NotifyMessageBean(
    val id: Long,
    val event: Int,
    val contentText: String?,
    val type: Int?,

    val aimId: Long?,
    val content: ContentBean?,
    val master: Muster?,
    val comment: CommentBean?,

    val eventId: Long,
    val createTime: String,
    val isRead: Int,
)
