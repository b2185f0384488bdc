/*
 * Holds an id, integer type, amount and creation-time string, with Moshi generating its JSON
 * adapter.
 */
package com.branetra.wallet.records

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountBean(val id: Long, val type: Int, val amount: Double, val createTime: String)
