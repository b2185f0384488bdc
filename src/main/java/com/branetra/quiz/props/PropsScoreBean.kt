/*
 * Holds a props answer result with score, timing and an optional problem list; nullable properties
 * may be absent from JSON, the rest are required.
 */
package com.branetra.quiz.props

import com.squareup.moshi.JsonClass
import com.branetra.quiz.ProblemBean

@JsonClass(generateAdapter = true)
data class PropsScoreBean(
    val answerTime: Long,
    val updateTime: String?,
    /** 主键 */
    val id: Long,
    val type: Int,
    val problems: List<ProblemBean>?,
    val returnText: String?,
    val score: Int,
    val qrCodeUrl: String?,
    val state: Int,
    val waitTime: Int
)
