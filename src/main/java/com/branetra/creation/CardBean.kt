package com.branetra.creation

import com.squareup.moshi.JsonClass

/**
 * Every field is a non-null String, so the generated adapter rejects JSON lacking any key.
 */
@JsonClass(generateAdapter = true)
data class CardBean(
    val address: String,//住址
    val authority: String,//发证机关
    val backUrl: String,
    val birth: String,//出生日期
    val frontUrl: String,
    val idNum: String,//身份证号
    val name: String,//姓名
    val nation: String,//民族
    val sex: String,//性别
    val validDate: String//有效期
)
