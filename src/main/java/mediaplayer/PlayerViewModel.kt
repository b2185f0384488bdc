/*
 * Keeps the player page's current item in one StateFlow. Every setter and flow accessor here reads
 * or writes that same flow, so collectors such as MediaFeedFragment react whichever one is used.
 * loadQuiz replaces the item with a fresh server copy, and like toggles the like on the server and
 * updates the item in place.
 */
package mediaplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.map.ContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 播放页的当前内容（换页时设置，播放器随它重建）与点赞
 */
class PlayerViewModel : ViewModel() {

    private val content = MutableStateFlow<ContentBean?>(null)

    val contentFlow: StateFlow<ContentBean?> get() = content

    fun contentFlow(): StateFlow<ContentBean?> = content

    /** 取这条内容的最新一份再作当前内容（同 loadQuiz） */
    fun refreshContent(bean: ContentBean) = loadQuiz(bean)

    var currentContent: ContentBean?
        get() = content.value
        set(value) {
            content.value = value
        }

    fun setContent(bean: ContentBean) {
        content.value = bean
    }

    fun contentLiveData(): StateFlow<ContentBean?> = content

    fun playContent(bean: ContentBean) {
        content.value = bean
    }

    /** 取这条内容的最新一份（GET /content/{id}）再作当前内容 */
    fun loadQuiz(bean: ContentBean) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/content/${bean.id}", "GET", emptyMap(), Map::class.java)
                }
                val data = result.data
                // Replaces the current item only when the code is 200 and data is present.
                // Otherwise the server message is toasted and the current item stays.
                if (result.code == 200 && data != null) content.value = network.contentOf(data) else utils.toast(result.msg)
            } catch (e: Exception) {
                AppLogger.log("content ${bean.id} failed", e)
                utils.toast("网络错误")
            }
        }
    }

    /** 点赞或取消（与 Java 端同一接口 /content/like，POST 加、DELETE 去），成功后改内容的计数再回调 */
    fun like(bean: ContentBean, done: () -> Unit) {
        // The direction is fixed from the state at call time: a liked item sends DELETE, an
        // unliked one POST.
        val liked = bean.isLike == 1
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.execute<Any?>("/content/like", if (liked) "DELETE" else "POST", mapOf("id" to bean.id), Any::class.java)
                }
                if (result.code == 200) {
                    // Updates the item in place, so the same object held by the adapter shows the
                    // change. A liked item with 5 likes becomes unliked with 4; an unliked item
                    // with a null count becomes liked with 1. done runs only on success.
                    bean.isLike = if (liked) 0 else 1
                    bean.likeNum = (bean.likeNum ?: 0) + if (liked) -1 else 1
                    done()
                } else {
                    utils.toast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.log("like failed", e)
                utils.toast("网络错误")
            }
        }
    }

    /** 我需播放页：换页时的当前内容、内容的更新（播放器随它重建）、单条播放页载入的最新一份 */
    @JvmName("assignCurrentContent")
    fun setCurrentContent(bean: ContentBean) {
        content.value = bean
    }

    fun contentUpdates(): StateFlow<ContentBean?> = content

    fun loadContent(bean: ContentBean) = loadQuiz(bean)
}
