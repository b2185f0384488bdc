/*
 * Fetches further pages of content for the player pages and hands them to the listener. Each
 * public method only chooses a path and parameters, then calls load. load signals onLoadStart,
 * requests ten items on the IO dispatcher inside the listener's lifecycle scope, then calls
 * appendContents and onLoadFinish on that scope's dispatcher.
 */
package loader

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ContentListener
import network.ApiClient
import network.contentPage
import utils.lastLocation
import logger.AppLogger

/**
 * 我能、我需播放页的下一页内容，每页十条：频道的（/channel/content/page）、某用户的（/center/otherUserContent）、
 * 推荐（/content/page）、附近与最新（/service/near、/service/newest，与我能、我需首页的两个列表同一接口）。
 * 类型码为 Kotlin 端的（2 我能，3 我需）。请求失败时交回空页。
 */
class ContentLoader(private val listener: ContentListener) {

    /**
     * The listener must also be a LifecycleOwner, or construction throws ClassCastException.
     * Requests are cancelled together with that owner's lifecycle.
     */
    private val scope = (listener as LifecycleOwner).lifecycleScope

    fun loadChannelContents(channelId: Long, pageNum: Int) =
        load("/channel/content/page", mapOf("id" to channelId, "pageNum" to pageNum))

    fun loadUserContents(userId: Long, pageNum: Int) =
        load("/center/otherUserContent", mapOf("id" to userId, "pageNum" to pageNum))

    /** 打开时已有第一页，推荐从第二页取起 */
    private var recommendPage = 2

    /**
     * Sends type + 1 with the current page, then advances the page. Two calls with type 2 send
     * type 3 with pageNum 2, then type 3 with pageNum 3.
     */
    fun loadRecommendContents(type: Int) = load("/content/page", mapOf("type" to type + 1, "pageNum" to recommendPage++))

    fun loadRecommend(type: Int) = loadRecommendContents(type)

    /** 附近、最新、搜索列表的下一页：image 时只要图片内容 */
    fun loadContents(image: Boolean, pageNum: Int) =
        load("/content/page", mapOf("fileType" to if (image) 2 else 1, "pageNum" to pageNum))

    /** 我需播放页：intentKey 为 near、newest 时取我需首页同一列表的下一页（附近的按最近一次定位），其余（搜索）取推荐的 */
    fun loadContents(intentKey: String, pageNum: Int) = when (intentKey) {
        "near", "newest" -> load("/service/$intentKey", mapOf("type" to 4, "pageNum" to pageNum) +
            lastLocation?.let { mapOf("latitude" to it.latitude, "longitude" to it.longitude) }.orEmpty())
        else -> load("/content/page", mapOf("pageNum" to pageNum))
    }

    private fun load(path: String, params: Map<String, Any>) {
        listener.onLoadStart()
        scope.launch {
            // A failed request is logged and treated as an empty page. appendContents and
            // onLoadFinish still run, so the listener's loading state always ends.
            val list = try {
                withContext(Dispatchers.IO) { ApiClient.service.contentPage(path, params + ("pageSize" to 10)).contents }
            } catch (e: Exception) {
                AppLogger.log("load $path failed", e)
                emptyList()
            }
            listener.appendContents(list)
            listener.onLoadFinish()
        }
    }
}
