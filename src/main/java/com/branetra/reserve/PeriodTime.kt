/*
 * Holds two strings, period and timePeriod, for each entry in a PeriodDate's allowTime list.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PeriodTime(
    val period: String,
    val timePeriod: String
)
