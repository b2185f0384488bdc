package userfans

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import utils.showToast
import com.branetra.user.fans.FansBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.follow
import network.myFollowIds
import network.pages
import network.unfollow
import logger.AppLogger

/**
 * 我的粉丝和我的关注（与 Java 的 MyFansActivity 同样的接口）；关注状态在这里切换
 */
class FansViewModel : ViewModel() {

    /** 我的粉丝，isFollow 为我是否也关注了他 */
    val fansFlow: Flow<PagingData<FansBean>> = pages("/follow/fans", "fans", FansBean::class.java) { item ->
        item["isFollow"] = if (item["id"].toString().toLongOrNull() in ApiClient.apiService.myFollowIds()) 1 else 0
        // The item is a mutable map, and isFollow is set on it in place before it is returned for
        // conversion to FansBean. A missing or non-numeric id gives null, which is then looked up
        // in the id list.
        item
    }.cachedIn(viewModelScope)

    /** 我关注的人 */
    val followFlow: Flow<PagingData<FansBean>> = pages("/follow/user", "users", FansBean::class.java) { item ->
        item["isFollow"] = 1
        // Everyone in this list is followed by definition, so the flag is forced to 1.
        item
    }.cachedIn(viewModelScope)

    /** 在本页里切换过关注的用户：id 到是否关注 */
    private val _followed = MutableStateFlow<Map<Long, Boolean>>(emptyMap())
    val followed: StateFlow<Map<Long, Boolean>> = _followed

    fun isFollowed(bean: FansBean): Boolean = _followed.value[bean.userId] ?: (bean.isFollow == 1)

    /** 关注或取消关注 bean 这个用户 */
    fun toggleFollow(bean: FansBean) {
        // The target state is fixed at tap time from the current effective state.
        val follow = !isFollowed(bean)
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    if (follow) ApiClient.apiService.follow(bean.userId) else ApiClient.apiService.unfollow(bean.userId)
                }
                if (response.code == 200) {
                    // Adding the pair builds a new map, so the StateFlow sees a new value and
                    // emits it. A repeat toggle replaces that user's earlier entry.
                    _followed.value = _followed.value + (bean.userId to follow)
                } else {
                    // For a non-200 code the server message is shown and the stored state stays as
                    // it was.
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
                showToast("网络错误，请稍后重试")
            }
        }
    }
}
