/*
 * Moshi data model paired with TriggerUserJsonAdapter; only headUrl is nullable.
 */
package com.branetra.main.tower.im.follow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TriggerUser(
        val headUrl: String?,
        val id: Long,
        val nickname: String
)
