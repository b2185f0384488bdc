/*
 * Holds the fields sent to create a collection: title, type, topic ids, description, cover image,
 * template and price.
 */
package com.branetra.collection

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateMuster(
    val id:Long?=null,
    val title:String="", // 名称
    val type: Int,
    val topicIds: List<Long> =emptyList(), // 专题分类
    val details:String?, // 描述
    val coverUrl:String?, // 封面图
    val templateId:Long?=null, // 模版id
    val price:Double?=null,
)
