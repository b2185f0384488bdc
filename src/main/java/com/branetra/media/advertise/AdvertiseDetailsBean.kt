/*
 * Holds one advertisement's details for JSON conversion; coverUrl, price and fileType may be null,
 * and every other field is required.
 */
package com.branetra.media.advertise

import com.squareup.moshi.JsonClass
import com.branetra.map.User

@JsonClass(generateAdapter = true)
class AdvertiseDetailsBean(
    val id: Long,
    val coverUrl: String?,
    val title: String,
    val price: Double?,
    val user: User,
    val type: Int,
    val fileType: Int?,
    val aimId: Long,
    val createTime: String,
    val updateTime: String,
    val state: Int,
)
