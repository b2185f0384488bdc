/*
 * Wrapper for a list of items, which is empty when the JSON has no items key.
 */
package com.branetra.base

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaseData<out I>(val items: List<I> = emptyList())
