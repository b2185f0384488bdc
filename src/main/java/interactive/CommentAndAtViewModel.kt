/*
 * Supplies the comment-and-@ notification pages and can fetch one piece of content on demand.
 * interactivePages is a shared pager factory: its transform rewrites each item's nested content
 * map into ContentBean JSON, so InteractiveBean can read it.
 */
package interactive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.branetra.main.tower.im.InteractiveBean
import com.branetra.map.ContentBean
import kotlinx.coroutines.flow.Flow
import network.ApiClient
import network.contentOf
import network.courseRequest
import network.pages

/**
 * 评论和@：别人评论、回复、@我的通知（读过即清未读数）
 */
class CommentAndAtViewModel : ViewModel() {

    /**
     * cachedIn keeps the loaded pages for as long as the view model lives.
     */
    val pagingFlow: Flow<PagingData<InteractiveBean>> = interactivePages("/circle/commentAtNews/page").cachedIn(viewModelScope)

    /** 读出内容 aimId，读到后交给 onLoaded */
    fun loadContent(aimId: Long, onLoaded: (ContentBean) -> Unit) = viewModelScope.courseRequest({
        // The content comes back as a raw map and is converted with contentOf; when data is null,
        // onLoaded is not called.
        ApiClient.execute<Map<String, Any?>?>("/content/$aimId", "GET", emptyMap(), Map::class.java)
    }) { bean -> bean.data?.let { onLoaded(contentOf(it)) } }
}

/** 互动通知的分页；通知里的内容是 Java 端的形状，读成 ContentBean */
fun interactivePages(path: String): Flow<PagingData<InteractiveBean>> =
    pages(path, "news", InteractiveBean::class.java) { item ->
        (item["content"] as? Map<*, *>)?.let { item["content"] = ApiClient.moshi.adapter(ContentBean::class.java).toJsonValue(contentOf(it)) }
        // The item is changed in place and returned; items without a content map pass through
        // unchanged.
        item
    }
