package com.branetra.media.operation

import com.squareup.moshi.JsonClass
import com.branetra.map.ContentMedia

/**
 * 举报内容bean
 */
@JsonClass(generateAdapter = true)
class ReportBean(
    val type: Int,
    val aimId: Long,
    val reason: String,
    val details: String,
    val medias: List<ContentMedia> = emptyList(),
)
