/*
 * Holds one duel participant's score, answer time and identity strings, all non-null.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PKUserInfo(
  val answerScore: Int,
  val answerTime: Int,
  val headUrl: String,
  val id: String,
  val nickname: String,
  val username: String
)
