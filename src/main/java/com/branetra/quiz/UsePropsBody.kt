/*
 * Holds an answer id and one ProblemBean; UsePropsBodyJsonAdapter handles its JSON.
 */
package com.branetra.quiz

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UsePropsBody(val answerId:Long,val answerProblem:ProblemBean)
