/*
 * Holds one quiz prop item for Moshi to decode and encode; when useFlag or answerPropsState are
 * omitted they fall back to the companion constants.
 */
package com.branetra.quiz.props

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropsBean(
    val id: Long,
    val title: String,
    val coverUrl: String,
    val num: Int,
    val activityAnswerId: Long?,
    val type: Int,
    val useFlag: Int = USE_FLAG_NO_USE,
    val answerPropsState: Int = ANSWER_USE_STATE_OVER,
    val details: String
) {

    companion object {
        const val ANSWER_USE_STATE_OVER = 3
        const val USE_FLAG_NO_USE = 0
    }
}
