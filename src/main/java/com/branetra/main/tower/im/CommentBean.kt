/*
 * Immutable comment record whose only nullable field is content.
 */
package com.branetra.main.tower.im

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentBean(val id: Long, val content: String?, val createTime: String, val type: Int, val aimId: Long)
