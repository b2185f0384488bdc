/*
 * Holds one integral record; every property is non-null, so each is required in JSON.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegralRecordBean(
    val id: Long,
    val createTime: String,
    val details: String,
    val integralNum: Int,
    val type: Int,

)
