/*
 * Loads an author's profile into four StateFlows and toggles following that author. loadProfile
 * publishes the profile fields first and then the like total, which takes one request per content
 * page. toggleFollow reads followState to choose the request method and, on success, flips it and
 * adjusts the fan count.
 */
package userprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.toast
import com.branetra.main.debris.UserInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage
import logger.AppLogger

/**
 * 作者的资料（与 Java 端同一接口 /center/otherUser）：资料、我是否关注、粉丝数，获赞数为其内容的点赞之和；
 * 关注与取消用 /user/follow（POST 加、DELETE 去）
 */
class UserProfileViewModel : ViewModel() {

    val userInfo = MutableStateFlow<UserInfoBean?>(null)
    val followState = MutableStateFlow(false)
    val fansCount = MutableStateFlow(0)
    val likeCount = MutableStateFlow(0)

    fun loadProfile(userId: Long) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/center/otherUser", "GET", mapOf("id" to userId), Map::class.java)
                }.data ?: return@launch
                // The fan count may arrive as a number or a numeric string: 12.0 gives 12, "35"
                // gives 35, and anything else gives 0.
                fansCount.value = (data["fansNum"] as? Number)?.toInt() ?: (data["fansNum"] as? String)?.toIntOrNull() ?: 0
                // Only a boolean true counts as followed; a missing or non-boolean value is false.
                followState.value = data["follow"] == true
                // The server field txId becomes username and autograph becomes introduce.
                userInfo.value = UserInfoBean(id = userId, headUrl = data["headUrl"] as? String, nickname = data["nickname"] as? String,
                    username = data["txId"] as? String, sex = data["sex"] as? String, introduce = data["autograph"] as? String)
                // The profile is already published here, so a failure on any content page leaves
                // likeCount at its old value while the other fields stay updated.
                likeCount.value = withContext(Dispatchers.IO) {
                    var likes = 0
                    var pageNum = 1
                    // Pages are fetched one after another from page 1 until hasNextPage is false.
                    // Items without a like count add 0.
                    do {
                        val page = ApiClient.service.contentPage("/center/otherUserContent", mapOf("id" to userId, "pageNum" to pageNum++))
                        likes += page.contents.sumOf { it.likeNum ?: 0 }
                    } while (page.hasNextPage)
                    likes
                }
            } catch (e: Exception) {
                AppLogger.log("profile failed", e)
            }
        }
    }

    fun toggleFollow(userId: Long) {
        // The current state is captured before launching, and it chooses DELETE to unfollow or
        // POST to follow.
        val followed = followState.value
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Any?>("/user/follow", if (followed) "DELETE" else "POST", mapOf("id" to userId), Any::class.java)
                }
                // For a non-200 reply the server message is shown and neither the state nor the
                // fan count changes.
                if (bean.code != 200) {
                    toast(bean.msg)
                    return@launch
                }
                followState.value = !followed
                // The count moves opposite to the old state: following an author with 10 fans
                // shows 11, and unfollowing shows 9.
                fansCount.value += if (followed) -1 else 1
            } catch (e: Exception) {
                AppLogger.log("follow failed", e)
                toast("网络错误")
            }
        }
    }
}
