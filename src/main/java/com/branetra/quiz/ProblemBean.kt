/*
 * Quiz question record holding a type, options, id, description, optional URL and optional number.
 * The chooses list and the description are private and read through getter methods.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProblemBean(
    val answerType: Int,
    private var chooses: List<Choose>,
    val id: Long,
    private var problemDescribe: String,
    val problemUrl: String?,
    val problemNum: Int? = null,
) : Cloneable {

    /**
     * Shallow copy: the clone shares the same chooses list and Choose objects.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    fun getChooses(): List<Choose> {
        return this.chooses
    }

    fun getProblemDescribe(): String {
        return this.problemDescribe
    }
}
