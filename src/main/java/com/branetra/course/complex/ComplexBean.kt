/*
 * Moshi model for a complex entry: its id, name, cover URL and list of Muster items.
 */
package com.branetra.course.complex

import com.squareup.moshi.JsonClass
import com.branetra.map.Muster

@JsonClass(generateAdapter = true)
class ComplexBean {
    var id: Long = 0

    var name: String? = null

    var coverUrl: String? = null

    var musters: List<Muster> = emptyList()
}
