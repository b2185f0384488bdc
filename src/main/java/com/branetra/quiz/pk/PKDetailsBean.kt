/*
 * Carries six required duel values: two strings and four integers, none of them nullable.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PKDetailsBean(
        val winTitle: String,
        val integralNum: Int,
        val duelRule: String,
        val consumeIntegralNum: Int,
        val timeLimit: Int,
        val duelRecord: Int
)
