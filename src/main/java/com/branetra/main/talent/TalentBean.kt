/*
 * Plain mutable holder for a talent entry whose fields all have defaults.
 */
package com.branetra.main.talent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TalentBean {
    var headUrl: String? = null
    var id: Long = 0
    var nickname: String = ""
    var score: Int = 0
}
