/*
 * Mutable holder for a category with an id and an optional name.
 */
package com.branetra.main.talent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TalentCategoryBean {
    var id: Long = 0
    var name: String? = null
}
