/*
 * Order request: total and payable amounts plus the ordered items.
 */
package com.branetra.buy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CreateOrderBean(
    val orderAmount: Double=0.0,
    val payAmount: Double=0.0,
    val orderItems: List<OrderItem>
)
