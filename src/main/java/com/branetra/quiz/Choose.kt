/*
 * Answer option holding a description, an id, the user's mutable choice and a correctness flag,
 * with shallow clone support.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Choose(val answerDescribe: String = "", val id: Long, var userChoice: Int = 0, val correctFlag: Int = 0) : Cloneable {
    public override fun clone(): Any {
        return super.clone()
    }
}
