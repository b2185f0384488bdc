/*
 * Holds a release payload: fileType and type are fixed at construction, while every other field is
 * a mutable property with a default that callers set as needed before the bean is turned into
 * JSON.
 */
package com.branetra.release.model

import com.squareup.moshi.JsonClass

import com.branetra.map.ContentMedia
import com.branetra.map.Place

@JsonClass(generateAdapter = true)
class ReleaseBean constructor(
    val fileType: Int,
    val type: Int
){
    var contentMedias: List<ContentMedia>? = null   // 内容文件列表
    var details: String = ""
    var lockFlag: Int = 0                           // 是否加锁
    var musterId: Long? = null                      // 集合ID
    var place: Place? = null
    var price: Double? = null                       // 价格
    var revealScope: Int = 0
    var sceneId: Long? = null                       // 场景ID
    var templateId: Long? = null                    // 模版id
    var topicIds: List<Long> = listOf()             // 话题匹配
    var userIds: List<Long> = listOf()              // 关联用户
}
