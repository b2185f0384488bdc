/*
 * Wraps the recorder's settings in AlertDialogs. The three single-choice dialogs write the picked
 * index into the info object they share with the caller, push it to RecordEngine and close. Every
 * dialog reports its closing through a block. MusicDialog edits the RecordConfig it was given and
 * then lets RecordEngine.prepareMusic read the path from it. ChooseSourceDialog only routes the
 * choice to one of two callbacks.
 */
package recordengine

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.branetra.record.FilterInfo
import com.branetra.record.MixedInfo
import com.branetra.record.RecordConfig
import com.branetra.record.SkinInfo

/** 美颜: picks the beauty level; dismissBlock runs when it closes */
class SkinDialog(private val context: Context, private val info: SkinInfo, private val dismissBlock: () -> Unit) {
    fun show() {
        // Ten entries, 美颜 0 to 美颜 9; the list position becomes the beauty value, so picking 美颜 3
        // sets info.beauty to 3.
        val levels = Array(10) { "美颜 $it" }
        AlertDialog.Builder(context).setTitle("美颜")
            .setSingleChoiceItems(levels, info.beauty) { d, which ->
                info.beauty = which
                // info is changed in place before RecordEngine stores it, so the caller's SkinInfo
                // holds the new level too.
                RecordEngine.setBeauty(info)
                // Dismissing after a pick fires the dismiss listener, so dismissBlock runs after a
                // pick as well as after back or an outside tap.
                d.dismiss()
            }
            .setOnDismissListener { dismissBlock() }
            .show()
    }
}

/** 滤镜: picks one of FilterInfo.NAMES */
class FilterDialog(private val context: Context, private val info: FilterInfo, private val dismissBlock: () -> Unit) {
    fun show() {
        AlertDialog.Builder(context).setTitle("滤镜")
            .setSingleChoiceItems(FilterInfo.NAMES.toTypedArray(), info.index) { d, which ->
                info.index = which
                // RecordEngine passes no filter name for index 0, so picking the first entry
                // clears the filter.
                RecordEngine.setFilter(info)
                d.dismiss()
            }
            .setOnDismissListener { dismissBlock() }
            .show()
    }
}

/** 变声: picks one of MixedInfo.VOICES */
class MixedDialog(private val context: Context, private val info: MixedInfo, private val dismissBlock: () -> Unit) {
    fun show() {
        AlertDialog.Builder(context).setTitle("变声")
            .setSingleChoiceItems(MixedInfo.VOICES.toTypedArray(), info.voice) { d, which ->
                info.voice = which
                // RecordEngine only stores this MixedInfo; this call applies nothing to the
                // recorder.
                RecordEngine.setVoice(info)
                d.dismiss()
            }
            .setOnDismissListener { dismissBlock() }
            .show()
    }
}

/**
 * The background music of a recording: shows the track set with setMusic; 更换 picks another
 * (selectMusicBlock), 取消配乐 drops it (cancelBlock); finishBlock runs when it closes.
 */
class MusicDialog(
    private val activity: Activity,
    private val config: RecordConfig,
    private val selectMusicBlock: () -> Unit,
    private val cancelBlock: () -> Unit,
    private val finishBlock: () -> Unit,
) {
    fun setMusic(music: MusicBean) {
        config.musicName = music.name
        config.musicPath = music.url
        // The whole track is used, from 0 to its duration in ms.
        config.musicStart = 0
        config.musicEnd = music.duration.toLong()
        // prepareMusic copies config.musicPath into RecordEngine.music.
        RecordEngine.prepareMusic(config)
    }

    fun show() {
        AlertDialog.Builder(activity).setTitle("配乐")
            .setMessage(config.musicName.orEmpty())
            .setPositiveButton("更换") { _, _ -> selectMusicBlock() }
            .setNegativeButton("取消配乐") { _, _ ->
                config.musicName = null
                config.musicPath = null
                // With the path cleared, this sets RecordEngine.music back to null.
                RecordEngine.prepareMusic(config)
                cancelBlock()
            }
            .setOnDismissListener { finishBlock() }
            .show()
    }
}

/** 相册: pictures (selectMediaBlock) or a video (selectVideoBlock) */
class ChooseSourceDialog(
    private val activity: Activity,
    private val selectMediaBlock: () -> Unit,
    private val selectVideoBlock: () -> Unit,
) {
    fun show() {
        AlertDialog.Builder(activity)
            .setItems(arrayOf("图片", "视频")) { _, which -> if (which == 0) selectMediaBlock() else selectVideoBlock() }
            .show()
    }
}
