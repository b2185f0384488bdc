/*
 * Single order line: a Muster id and its price.
 */
package com.branetra.buy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrderItem(
    val musterId: Long=0,
    val musterPrice: Double=0.0

)
