/*
 * Immutable record pairing an answer time with its list of problem beans.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnswerBean(val answerTime: Long, val problems: List<ProblemBean>)
