/*
 * Loads pages of content for the playback screen and pushes them to a ContentListener. Each call
 * reports start, then appends the list, then reports finish. The listener must also be a
 * LifecycleOwner, whose scope runs the requests. Recommended pages are counted here, and a failed
 * page is requested again on the next call.
 */
package userprofile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import contentlistener.ContentListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage
import logger.AppLogger

/**
 * 播放页的内容分页：某用户的内容（/center/otherUserContent）与推荐（/content/page），每页十条。
 * 请求失败时交回空页。
 */
class UserContentLoader(private val listener: ContentListener) {

    /**
     * The cast throws at construction if the listener is not a LifecycleOwner. Requests are
     * cancelled with its lifecycle.
     */
    private val scope = (listener as LifecycleOwner).lifecycleScope

    /** type 为 Kotlin 端的内容类型码 */
    fun loadUserContents(userId: Long, type: Int, pageNum: Int) =
        load("/center/otherUserContent", mapOf("id" to userId, "type" to type + 1, "pageNum" to pageNum, "pageSize" to 10))

    /** 打开时已有第一页，推荐从第二页取起 */
    private var recommendPage = 2

    /** 推荐内容的下一页，fileType 为 Kotlin 端的文件类型码 */
    fun loadPage(fileType: Int) = load("/content/page", mapOf("fileType" to fileType + 1, "pageNum" to recommendPage++, "pageSize" to 10))

    private fun load(path: String, params: Map<String, Any>) {
        // This runs synchronously, before the request is launched, so the listener sees the start
        // even if the scope is already cancelled.
        listener.onLoadStart()
        scope.launch {
            val list = try {
                withContext(Dispatchers.IO) { ApiClient.service.contentPage(path, params).contents }
            } catch (e: Exception) {
                AppLogger.log("load $path failed", e)
                // This rewinds the counter to the page that failed. If page 3 fails while the
                // counter already reads 4, it goes back to 3 so the next call retries page 3.
                if (path == "/content/page") recommendPage = params["pageNum"] as Int
                emptyList()
            }
            // On failure an empty list is still appended, and finish is still reported, so the
            // listener always leaves its loading state.
            listener.appendContents(list)
            listener.onLoadFinish()
        }
    }
}
