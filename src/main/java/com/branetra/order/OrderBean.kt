/*
 * Order record mapped by Moshi; payTime is its only nullable property, so the adapter requires all
 * the others.
 */
package com.branetra.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrderBean(
    val createTime: String,
    val id: Long,
    val orderAmount: Double,
    val orderItem: List<OrderItem>,
    val orderStatus: Int,
    val payAmount: Double,
    val payTime: String?
)
