/*
 * Friend application record parsed by Moshi: id, applying user, numeric state, creation time.
 */
package com.branetra.notify

import com.squareup.moshi.JsonClass
import com.branetra.map.User

@JsonClass(generateAdapter = true)
class FriendApplyBean(
    val id: Long,
    val user: User,
    val state: Int,
    val createTime: String
)
