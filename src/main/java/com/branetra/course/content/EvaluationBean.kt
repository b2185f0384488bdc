/*
 * Moshi model for one evaluation: its id, author, score, creation time and optional text content.
 */
package com.branetra.course.content

import com.squareup.moshi.JsonClass
import com.branetra.map.User

@JsonClass(generateAdapter = true)
class EvaluationBean(
        val id: Long,
        val user: User,
        val score: Int,
        val content: String? = null,
        val createTime: String
)
