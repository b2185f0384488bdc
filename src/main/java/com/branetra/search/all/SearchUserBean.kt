/*
 * Moshi-parsed user record; headUrl may be null, and isFollow is the only mutable field.
 */
package com.branetra.search.all

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchUserBean(
    val fansNum: Int,
    val headUrl: String?,
    val id: Long,
    var isFollow: Int,
    val nickname: String,
    val username: String
)
