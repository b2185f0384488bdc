package com.branetra.user.fans

import com.squareup.moshi.JsonClass

/**
 * id falls back to 0 when the JSON has no id. The other fields have no defaults.
 */
@JsonClass(generateAdapter = true)
class FansBean(
    val id: Long = 0L,
    val nickname: String?,
    val headUrl: String?,
    val introduce: String?,
    val isFollow: Int,
)
