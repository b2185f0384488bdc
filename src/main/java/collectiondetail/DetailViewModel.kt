/*
 * Keeps one collection's detail, its like and collect flags and its like count as StateFlows, all
 * filled by a single GET of /muster/{id}. updateMusterId has to come first, because fetch and
 * toggle read musterId when they are called. The four load methods all run the same fetch. like
 * and collect send DELETE when the flag is 1 and POST otherwise. After code 200 they fetch again,
 * so flags and count always come from the server.
 */
package collectiondetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.UserSession
import utils.toast
import com.branetra.map.Muster
import com.branetra.map.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 合集详情（与 Java 端同一接口 /muster/{id}）：合集本身、我是否点赞（likeIcon 0/1）、是否收藏（collectState 0/1）
 * 和点赞数；点赞与收藏用 /muster/like、/muster/collect（POST 加、DELETE 去），未登录时调 onLogin
 */
class DetailViewModel : ViewModel() {

    val musterId = MutableStateFlow(0L)
    val muster = MutableStateFlow<Muster?>(null)
    val likeIcon = MutableStateFlow(0)
    val collectState = MutableStateFlow(0)
    val likeCount = MutableStateFlow(0)

    fun updateMusterId(id: Long) {
        musterId.value = id
    }

    fun loadMuster() = fetch()

    fun loadLikeState() = fetch()

    fun loadCollectState() = fetch()

    fun loadCount() = fetch()

    /**
     * The id is captured before launching, so a later updateMusterId does not change a request
     * already in flight.
     */
    private fun fetch() {
        val id = musterId.value
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/muster/$id", "GET", emptyMap(), Map::class.java)
                }
                // A response with no data leaves every flow unchanged.
                val data = bean.data ?: return@launch
                val user = data["user"] as? Map<*, *>
                // The user id is read as a string and parsed. A missing or non-numeric id becomes
                // 0, and a missing user object leaves user null.
                muster.value = Muster(id = id, title = data["title"] as? String ?: "", details = data["details"] as? String,
                    coverUrl = data["url"] as? String,
                    user = user?.let { User(it["headUrl"] as? String, (it["id"] as? String)?.toLongOrNull() ?: 0, it["nickname"] as? String ?: "") })
                // Only a boolean true sets the flag. The string "true" or the number 1 both give
                // 0.
                likeIcon.value = if (data["like"] == true) 1 else 0
                collectState.value = if (data["collect"] == true) 1 else 0
                // Any JSON number is accepted, for example 12.0 becomes 12. A missing value gives
                // 0.
                likeCount.value = (data["likeNum"] as? Number)?.toInt() ?: 0
            } catch (e: Exception) {
                // A failed fetch is only logged, and the previous values stay on screen.
                AppLogger.log("muster failed", e)
            }
        }
    }

    fun like(onLogin: () -> Unit) = toggle("/muster/like", likeIcon.value == 1, onLogin)

    fun collect(onLogin: () -> Unit) = toggle("/muster/collect", collectState.value == 1, onLogin)

    /**
     * on reflects the flag at call time. It decides whether the request removes (DELETE) or adds
     * (POST).
     */
    private fun toggle(path: String, on: Boolean, onLogin: () -> Unit) {
        // With no logged-in user, nothing is sent and only onLogin runs.
        if (UserSession.getUserInfo() == null) {
            onLogin()
            return
        }
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Any?>(path, if (on) "DELETE" else "POST", mapOf("id" to musterId.value), Any::class.java)
                }
                // On success the screen is refreshed from the server rather than by flipping the
                // flag locally. Any other code toasts the backend message.
                if (bean.code == 200) fetch() else toast(bean.msg)
            } catch (e: Exception) {
                AppLogger.log("$path failed", e)
                toast("网络错误")
            }
        }
    }
}
