/*
 * Cart entry pairing a Muster with its creation time and nullable selection flag.
 */
package com.branetra.buy

import com.squareup.moshi.JsonClass
import com.branetra.map.Muster

@JsonClass(generateAdapter = true)
data class CartBean(
    val id: Long=0,
    val muster: Muster,
    val createTime: String,
    var isSelected: Boolean? = false
)
