package editexit

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Asks before leaving the editor; onExit runs on 放弃 */
class ExitDialog(private val activity: Activity, private val onExit: () -> Unit) {
    fun show() {
        AlertDialog.Builder(activity)
            .setMessage("放弃本次编辑？")
            .setNegativeButton("取消", null)
            .setPositiveButton("放弃") { _, _ -> onExit() }
            .show()
    }
}
