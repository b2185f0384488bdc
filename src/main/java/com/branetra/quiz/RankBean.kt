/*
 * Pairs a bulletin string with a User list for Moshi JSON conversion.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RankBean(val bulletinText:String, val users: List<User>)
