/*
 * Immutable value with a required id and openType and an optional nickname and headUrl, mapped to
 * JSON by Moshi.
 */
package com.branetra.setting

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BindInfoBean(val id: Long, val openType: Int, val nickname: String?, val headUrl: String?)
