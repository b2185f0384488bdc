/*
 * Moshi-mapped user record whose userId only returns id, so callers keyed by user read that value.
 */
package com.branetra.user.fans

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FansBean(
    val id: Long = 0L,
    val nickname: String?,
    val headUrl: String?,
    val introduce: String?,
    val isFollow: Int,
) {
    /** 列表以用户 id 为键（同 id） */
    val userId: Long get() = id
}
