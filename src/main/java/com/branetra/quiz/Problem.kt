package com.branetra.quiz

import com.squareup.moshi.JsonClass

/**
 * Neither parameter has a default, so both keys must appear in the JSON.
 */
@JsonClass(generateAdapter = true)
data class Problem(val id: Long, val answerProblems: List<ProblemBean>)
