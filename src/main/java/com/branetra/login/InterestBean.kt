/*
 * A mutable interest record that Moshi maps to JSON; its defaults stay when JSON omits fields.
 */
package com.branetra.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InterestBean {
    var coverUrl: String? = null
    var id: Long = 0
    var name: String = ""
}
