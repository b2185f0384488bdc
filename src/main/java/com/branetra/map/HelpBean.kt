/*
 * Mutable Moshi-bound JSON model holding an id, optional user, latitude, longitude, title and
 * description.
 */
package com.branetra.map

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HelpBean {

    var id: Long = 0
    var user: User? = null
    var lat: Double = 0.0
    var lng: Double = 0.0
    var title: String = ""
    var description: String = ""
}
