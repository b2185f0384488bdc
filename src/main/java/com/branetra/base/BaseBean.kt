/*
 * Typed envelope holding a numeric code, an optional message and a data payload of type T.
 */
package com.branetra.base

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaseBean<out T>(val code: Int = 0, val msg: String? = null, val data: T)
