/*
 * Pairs a coin value with an RMB value, both doubles.
 */
package com.branetra.wallet.recharge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RechargeBean(
    val txCoin: Double,
    val rmb: Double,//RMB
)
