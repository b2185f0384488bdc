/*
 * Immutable goods record whose JSON adapter Moshi generates; all eight properties are required and
 * non-null.
 */
package com.branetra.quiz.integral

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntegralGoodBean(
    val coverUrl: String,
    val id: Long,
    val integralNum: Int,
    val title: String,
    val type: Int,
    val inventoryNum: Int,
    val goodsType: Int,
    val details: String
)
