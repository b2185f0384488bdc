package com.branetra.template

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.branetra.map.ContentMedia
import kotlinx.parcelize.Parcelize

/**
 * @Description : TemplateBean
 * @Details     : 模板实体类
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class TemplateBean(
    val coverUrl: String?,
    val createTime: String? = null,
    val experience: String,
    val id: Long? = null,
    val name: String,
    val profile: String,
    val templateMedias: List<ContentMedia>?,
    val updateTime: String? = null,
) : Parcelable
