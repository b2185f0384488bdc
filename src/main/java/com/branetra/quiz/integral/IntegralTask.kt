/*
 * Holds one task's counts, id, integral amount and details, plus read-only aliases that return the
 * same values under other names.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegralTask(
    val completeTaskNum: Int,
    val details: String,
    val id: Int,
    val integralNum: Int,
    val taskMaxNum: Int
) {
    // IntegralScreen reads these under its own names
    val name get() = details
    val integral get() = integralNum
    val progress get() = completeTaskNum
    val target get() = taskMaxNum
}
