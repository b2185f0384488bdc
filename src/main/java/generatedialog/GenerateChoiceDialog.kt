package generatedialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Asks before generating the video; onGenerate runs on 生成 */
class GenerateChoiceDialog(private val activity: Activity, private val onGenerate: () -> Unit) {
    fun show() {
        AlertDialog.Builder(activity)
            .setMessage("生成视频并发布？")
            .setNegativeButton("继续编辑", null)
            .setPositiveButton("生成") { _, _ -> onGenerate() }
            .show()
    }
}
