package com.branetra.setting

import com.squareup.moshi.JsonClass

/**
 * Moshi-serialised settings holder whose fields default to 0, except level, which defaults to 1.
 */
@JsonClass(generateAdapter = true)
class SettingBean {
    var count: Int = 0
    var level: Int = 1
    var kwBigScreen: Int = 0
    var personalRecommend: Int = 0
}
