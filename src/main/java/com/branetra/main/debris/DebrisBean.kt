package com.branetra.main.debris

import com.squareup.moshi.JsonClass

/**
 * 碎片实体类
 */
@JsonClass(generateAdapter = true)
class DebrisBean(

	val id: Long,

	val state: Int,

	val type: Int,

	val fileType: Int,

	val mediaUrl: String?, //媒体Url

	val duration: Int, //时长

	val contentText: String?, //文字内容

	val aimId: Long = 0,

	val createTime: String,

	var isShowTime: Boolean? = false, //是否要显示时间

	var year: String? = null, //年

	val coverUrl: String? = null, //封面

	)
