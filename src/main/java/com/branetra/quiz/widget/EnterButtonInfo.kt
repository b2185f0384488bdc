/*
 * Moshi-parsed image URL and activity type that drive ActivityEnterButton.
 */
package com.branetra.quiz.widget

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EnterButtonInfo(val floatUrl: String, val activityType: Int)
