/*
 * Immutable data class of seven required values, including a ProblemBean list, marked for a Moshi
 * JSON adapter.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScoreBean(val answerTime: Long, val updateTime: String, val id: Long,
                val problems: List<ProblemBean>, val returnText: String, val score: Int,
                val qrCodeUrl:String)
