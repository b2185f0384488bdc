package recordengine

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Asks before deleting the last recorded part; onConfirm runs on 确定. */
class ConfirmDialog(private val context: Context, private val onConfirm: () -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
            .setMessage("确定删除上一段视频吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .show()
    }
}
