/*
 * Moshi-generated JSON model for one follow notification, recording who followed and when.
 */
package com.branetra.main.tower.im.follow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewFollowBean(
    val createTime: String,
    val id: Long,
    val isRead: Int,
    val triggerUser: TriggerUser
)
