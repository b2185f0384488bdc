/*
 * Builds a bottom-anchored dialog of plain text rows whose actions depend on whether the signed-in
 * user's id matches the content owner's id. Rows that hit the server go through request, which
 * runs the call on the IO dispatcher in the activity's lifecycle scope and runs the row's done
 * block only on code 200. The dialog is dismissed after the request in every non-cancelled
 * outcome. The collect row changes the passed ContentBean in place, so whoever holds that object
 * sees the new flag and count.
 */
package contentmenu

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import utils.UserSession
import utils.dp
import utils.toast
import com.branetra.map.ContentBean
import com.branetra.media.advertise.AdvertiseManageActivity
import com.branetra.media.operation.ReportActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 内容的“更多”菜单：收藏或取消收藏（/content/collect），自己的内容可管理其上的广告、可删除（DELETE /content/{id}，删后关闭播放页），别人的内容可举报
 */
class ContentMenuDialog(private val activity: Activity, private val content: ContentBean) : AppCompatDialog(activity) {

    init {
        val layout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // Read once when the dialog is built, so the row label and the toggle direction stay fixed
        // for the dialog's lifetime.
        val collected = content.isCollect == 1
        layout.addView(item(if (collected) "取消收藏" else "收藏") {
            request("/content/collect", if (collected) "DELETE" else "POST", mapOf("id" to content.id)) {
                content.isCollect = if (collected) 0 else 1
                // A null collectNum counts as 0, so collecting content with no count gives 1.
                content.collectNum = (content.collectNum ?: 0) + if (collected) -1 else 1
                toast(if (collected) "已取消收藏" else "已收藏")
            }
        })
        // The owner gets ad management and delete; any other user gets report instead.
        if (UserSession.getUserInfo()?.id == content.user?.id) {
            layout.addView(item("广告管理") {
                dismiss()
                AdvertiseManageActivity.launch(activity, content.id)
            })
            layout.addView(item("删除") {
                request("/content/${content.id}", "DELETE", emptyMap()) {
                    toast("已删除")
                    // On success the host activity finishes, and request still dismisses the
                    // dialog right after.
                    activity.finish()
                }
            })
        } else {
            layout.addView(item("举报") {
                dismiss()
                ReportActivity.startFromContent(activity, content)
            })
        }
        layout.addView(item("取消") { dismiss() })
        setContentView(layout)
        window?.setGravity(Gravity.BOTTOM)
    }

    private fun item(text: String, onClick: () -> Unit) = TextView(activity).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 14.dp, 0, 14.dp)
        setOnClickListener { onClick() }
    }

    private fun request(path: String, method: String, params: Map<String, Any>, done: () -> Unit) {
        (activity as LifecycleOwner).lifecycleScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) { ApiClient.execute<Any?>(path, method, params, Any::class.java) }
                // A non-200 code shows the server message and skips done, but the dialog is still
                // dismissed below.
                if (bean.code == 200) done() else toast(bean.msg)
            } catch (e: Exception) {
                // Cancellation is rethrown so the scope ends normally; in that case the dismiss
                // call below is not reached.
                if (e is CancellationException) throw e
                AppLogger.log("$path failed", e)
                toast("网络错误")
            }
            dismiss()
        }
    }
}
