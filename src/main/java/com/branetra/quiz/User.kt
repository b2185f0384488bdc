/*
 * User entry read from JSON; only headUrl may be absent or null.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    val answerTime: String,
    val headUrl: String?,
    val id: Int,
    val nickname: String,
    val username: String
)
