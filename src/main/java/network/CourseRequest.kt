/*
 * Runs a blocking BaseBean call on the IO dispatcher in the caller's scope. onSuccess then runs
 * back on that scope's dispatcher, and only for code 200.
 */
package network

import utils.showToast
import com.branetra.base.BaseBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logger.AppLogger

/** 在 IO 线程请求；成功回调 onSuccess，失败提示服务器的消息 */
fun <T> CoroutineScope.courseRequest(call: () -> BaseBean<T>, onSuccess: (BaseBean<T>) -> Unit) {
    launch {
        try {
            val result = withContext(Dispatchers.IO) { call() }
            if (result.code == 200) onSuccess(result) else showToast(result.msg)
        } catch (e: Exception) {
            // Cancellation is rethrown so it stops the coroutine instead of showing the network
            // error toast.
            if (e is CancellationException) throw e
            AppLogger.exception(e)
            showToast("网络异常，请稍后重试")
        }
    }
}
