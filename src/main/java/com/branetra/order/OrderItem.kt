/*
 * Order line that pairs an id with a required Muster; isEvaluateMuster is its one optional field.
 */
package com.branetra.order

import com.squareup.moshi.JsonClass
import com.branetra.map.Muster

@JsonClass(generateAdapter = true)
data class OrderItem(
    val id: Long,
    val isEvaluateMuster: Int?,
    val muster: Muster
)
