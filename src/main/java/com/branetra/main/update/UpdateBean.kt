/*
 * Update notice data, read from JSON by a generated Moshi adapter.
 */
package com.branetra.main.update

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateBean(
    val details: String,
    val versionName: String,
    val downloadLink:String,
    val forceUpdate:Int
)
