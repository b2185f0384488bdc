/*
 * Moshi-generated JSON model of a duel result with both players' info; the wait time and award may
 * be null.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PKResultInfo(
    val duelState: Int,
    val userState: Int,
    val waitTime: Long?,
    val id: Long,
    val userAward: String?,
    val userSlogan: String,
    val user: PKUserInfo,
    val competitorUser: PKUserInfo,
)
