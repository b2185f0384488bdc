/*
 * Holds the points-detail payload that IntegralDetailsBeanJsonAdapter decodes: five required
 * constructor fields, plus getters that return those same values under other names.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegralDetailsBean(
    val integralNum: Int,
    val integralRule: String,
    val integralTasks: List<IntegralTask>,
    val inviteGetIntegralNum: Int,
    val invitePeopleNum: Int
) {
    // IntegralScreen reads these under its own names
    val integral get() = integralNum
    val inviteCount get() = invitePeopleNum
    val inviteIntegral get() = inviteGetIntegralNum
    val tasks get() = integralTasks
    val activityRaiders get() = integralRule
}
