/*
 * Pages the friend applications found under the "applies" key and sends one handle request per
 * decision, calling onDone only after it succeeds.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.branetra.notify.FriendApplyBean
import kotlinx.coroutines.flow.Flow
import network.ApiClient
import network.courseRequest
import network.pages

/**
 * 好友申请：发给我的申请，同意（state 1）或拒绝（state 2）
 */
class FriendAcceptViewModel : ViewModel() {

    /**
     * Cached in the view model scope, so collectors share the loaded pages while this view model
     * lives.
     */
    val pagingFlow: Flow<PagingData<FriendApplyBean>> =
        pages("/friend/apply/page", "applies", FriendApplyBean::class.java).cachedIn(viewModelScope)

    /** 处理申请 id，成功后调用 onDone */
    fun handleApply(id: Long, state: Int, onDone: () -> Unit) = viewModelScope.courseRequest({
        // The response body is read as Any and not used; only success or failure matters here.
        ApiClient.execute<Any?>("/friend/apply/handle", "POST", mapOf("id" to id, "state" to state), Any::class.java)
    }) { onDone() }
}
