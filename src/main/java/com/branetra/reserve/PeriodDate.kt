/*
 * Holds one allowed date with its list of time periods, serialized by PeriodDateJsonAdapter.
 */
package com.branetra.reserve

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PeriodDate(
    val allowDate :String,
    val allowTime :List<PeriodTime>
)
