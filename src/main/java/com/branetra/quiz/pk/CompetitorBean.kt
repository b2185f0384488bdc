/*
 * Holds one competitor and a competitor list; both are required and non-null.
 */
package com.branetra.quiz.pk

import com.squareup.moshi.JsonClass
import com.branetra.map.User

@JsonClass(generateAdapter = true)
class CompetitorBean(
        val competitorList: List<User>,
        val competitor: User
)
