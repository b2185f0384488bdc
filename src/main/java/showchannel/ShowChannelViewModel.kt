/*
 * Serves a channel's topics page by page to the Compose list. The Pager builds a new TopicSource
 * on each refresh. Each load parses the untyped map response into TopicBean and, as a side effect,
 * writes the "total" field into count. cachedIn keeps the loaded pages for the view model's
 * lifetime, so collecting again does not refetch them.
 */
package showchannel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.branetra.main.home.TopicBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import network.ApiClient
import java.io.IOException

/**
 * 一个频道的话题（/channel/topic/page，按页取），count 为话题总数
 */
class ShowChannelViewModel(private val channelId: Long) : ViewModel() {

    /**
     * 0 until a page carrying a numeric "total" arrives. After that it is overwritten by every
     * page that has one.
     */
    val count = MutableStateFlow(0)

    val topics = Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { TopicSource() }.flow.cachedIn(viewModelScope)

    private inner class TopicSource : PagingSource<Int, TopicBean>() {
        // With a null refresh key, a refresh always starts again from page 1.
        override fun getRefreshKey(state: PagingState<Int, TopicBean>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TopicBean> = try {
            // Pages are numbered from 1, and the first load has no key.
            val page = params.key ?: 1
            val bean = withContext(Dispatchers.IO) {
                // pageSize is sent as loadSize. Because initialLoadSize equals pageSize, the pages
                // line up: page 2 asks for 10 items and gets topics 11–20 without overlap.
                ApiClient.execute<Map<String, Any?>>("/channel/topic/page", "GET",
                    mapOf("id" to channelId, "pageNum" to page, "pageSize" to params.loadSize), Map::class.java)
            }
            // A non-200 code becomes an IOException, which the catch turns into LoadResult.Error.
            // The screen then shows its retry line.
            if (bean.code != 200) throw IOException(bean.msg)
            val data = bean.data.orEmpty()
            (data["total"] as? Number)?.let { count.value = it.toInt() }
            // Entries that are not maps are dropped. The id arrives as a string, so a missing or
            // non-numeric id becomes 0.
            val list = (data["topics"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }.map {
                TopicBean(id = (it["id"] as? String)?.toLongOrNull() ?: 0, name = it["name"] as? String ?: "",
                    contentNum = (it["contentNum"] as? Number)?.toInt() ?: 0)
            }
            // Loads go forward only. A next key exists only when "hasNextPage" is exactly true, so
            // a missing value ends the list.
            LoadResult.Page(list, null, if (data["hasNextPage"] == true) page + 1 else null)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
