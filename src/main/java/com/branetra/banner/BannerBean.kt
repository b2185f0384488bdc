/*
 * Mutable holder for a banner's title, imgUrl, siteUrl and internalJumpType, read and written as
 * JSON through Moshi.
 */
package com.branetra.banner

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BannerBean {
    var title: String? = null
    var imgUrl: String? = null
    var siteUrl: String? = null
    var internalJumpType: Int = 0
}
