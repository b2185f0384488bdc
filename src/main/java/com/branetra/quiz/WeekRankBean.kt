/*
 * Ranking data with eleven non-null strings and a list of User; Moshi reads each list element with
 * UserJsonAdapter.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeekRankBean(
    val androidDownloadQrUrl: String,
    val androidDownloadText: String,
    val awardWxQrUrl: String,
    val awardWxText: String,
    val iosDownloadQrUrl: String,
    val iosDownloadText: String,
    val officialWxQrUrl: String,
    val officialWxText: String,
    val rankRule: String,
    val rankTitle: String,
    val users: List<User>,
    val weekDate: String
)
