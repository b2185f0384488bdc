package com.branetra.record

/**
 * What a recording is made with: the background music (name, file, the part of it to play, its
 * volume).
 */
class RecordConfig {
    var musicName: String? = null
    var musicPath: String? = null
    var musicStart: Long = 0
    var musicEnd: Long = 0
    var musicVolume: Float = 1f
}

/** 美颜: the style (光滑, 自然, 天天P图) and the beauty, whitening and ruddy levels, 0 to 9 */
class SkinInfo {
    var style: Int = 0
    var beauty: Int = 4
    var white: Int = 1
    var ruddy: Int = 0
}

/** 滤镜: the index in FilterInfo.NAMES (0 原图) and its strength 0 to 10 */
class FilterInfo {
    var index: Int = 0
    var level: Int = 5

    companion object {
        val NAMES = listOf("原图", "标准", "樱红", "云裳", "纯真", "白兰", "元气", "超脱", "香氛", "美白", "浪漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系")
    }
}

/** 变声: the index in MixedInfo.VOICES (0 原声) */
class MixedInfo {
    var voice: Int = 0

    companion object {
        val VOICES = listOf("原声", "熊孩子", "萝莉", "大叔", "重金属", "感冒", "外国人", "困兽", "死肥仔", "强电流", "重机械", "空灵")
    }
}

/** The recording and editing state kept between the record, cut and edit screens */
object RecordHelper {
    /** Ends an editing session: the effects chosen for it are dropped */
    fun release() {
        staticfilter.FilterState.clear()
        timeeffect.TimeEffectState.clear()
        motion.MotionEffectState.clear()
        editstate.BgmManager.instance().set(null)
        editstate.EffectManager.instance().set(null)
        videoedit.EffectManager.getInstance().clear()
    }
}
