/*
 * An immutable value with five non-null properties; the annotation has Moshi codegen produce its
 * JSON adapter.
 */
package com.branetra.sign

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignBean(
  val integralNums: List<Int>,
  val ruleText: String,
  val userIntegralNum: Int,
  val userIsSign: Int,
  val userSignDay: Int
)
