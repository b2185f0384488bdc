/*
 * Pages follow notifications found under the "news" key, reshaping each raw item before it becomes
 * a NewFollowBean.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.branetra.main.tower.im.follow.NewFollowBean
import kotlinx.coroutines.flow.Flow
import network.pages

/**
 * 新增关注：关注了我的人（与 Java 的 ReceiveFansActivity 同一接口，读过即清未读数）
 */
class NewFollowViewModel : ViewModel() {

    /**
     * The transform edits each item's raw map in place and must return it.
     */
    private val list: Flow<PagingData<NewFollowBean>> =
        pages("/circle/followNews/page", "news", NewFollowBean::class.java) { item ->
            // 通知里的 user 就是关注我的人
            item["triggerUser"] = item.remove("user")
            // An item without isRead counts as read (1); a value sent by the server is kept.
            item.putIfAbsent("isRead", 1)
            item
        }.cachedIn(viewModelScope)

    fun getList(): Flow<PagingData<NewFollowBean>> = list
}
