package progress

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** 停止 on the progress dialog */
interface ProgressListener {
    fun onStop()
}

/** 停止 on the progress dialog, as the editor names it */
interface OnUserCancelListener {
    fun onStop()
}

/**
 * The progress dialog of cutting and generating: shown by the first setProgress, with 停止 calling
 * the listener; dismiss hides it.
 */
class ProgressProvider(private val activity: Activity, private val text: String) {
    private var dialog: AlertDialog? = null
    private var onStop: (() -> Unit)? = null

    fun setProgressListener(listener: ProgressListener) {
        onStop = listener::onStop
    }

    fun setListener(listener: OnUserCancelListener) {
        onStop = listener::onStop
    }

    fun setProgress(progress: Int) {
        if (activity.isFinishing) return
        val d = dialog ?: AlertDialog.Builder(activity).setTitle(text)
            .setNegativeButton("停止") { _, _ -> onStop?.invoke() }
            .setCancelable(false).create().also { dialog = it }
        d.setMessage("$progress%")
        if (!d.isShowing) d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
