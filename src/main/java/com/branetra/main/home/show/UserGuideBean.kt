/*
 * Holds the guide cover and video address decoded from JSON; either may be null.
 */
package com.branetra.main.home.show

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserGuideBean {
    var guideCover: String? = null
    var guideVideoUrl: String? = null
}
