package com.branetra.quiz

import com.squareup.moshi.JsonClass

/**
 * 答题入口数据
 */
@JsonClass(generateAdapter = true)
data class QuizEnterBean(
    val allowAnswerNum: Int = 0,
    val answerEndTime: String = "00月00日",
    val answerEndTimeDetails: String = "",
    val answerRule: String = "",//答题规则
    val answerStartDetails: String = "",
    val answerStartTime: String = "00月00日",
    val dayRankingDetails: String = "",
    val dayRankingTime: String = "00月00日",
    val weekRankingDetails: String = "",
    val weekRankingTime: String = "00月00日",
    val rankingUrl: String = "",
    val userInvitationCode : String = "",//邀请码
    val invitationFlag : Int = 0,//邀请状态
    val timeLimit : Long = 0,//限时
    val answerScope : String = "",
)
