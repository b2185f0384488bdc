/*
 * Fetches a topic's collections from one endpoint in two ways: detail pages through a paging
 * source that loads every collection in a single page, and topicListFlow, which emits batches of
 * five requested by page number. Both go through musters, which runs the request on the IO
 * dispatcher, treats any code other than 200 as an error and maps the raw maps to Muster objects.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.branetra.map.Muster
import com.branetra.map.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger
import java.io.IOException

/**
 * 话题里的合集（/topic/muster/list，一次取全），detail（musterPagingFlow）是它们的分页流；
 * topicListFlow 是按批（每批五个）取的合集
 */
class CourseTopicCollectViewModel(private val topicId: Long) : ViewModel() {

    /**
     * pageSize 20 only sets the request hint, since MusterSource returns every item in one page
     * with no next key.
     */
    val detail = Pager(PagingConfig(pageSize = 20)) { MusterSource() }.flow.cachedIn(viewModelScope)

    /**
     * replay 1 hands the latest batch to a new collector; with the extra slot, two emissions can
     * be buffered before emit waits for a slow collector.
     */
    private val topics = MutableSharedFlow<List<Muster>>(replay = 1, extraBufferCapacity = 1)

    fun musterPagingFlow(): Flow<PagingData<Muster>> = detail

    fun topicListFlow(): Flow<List<Muster>> = topics

    /** 话题的第 page 批合集（每批五个），取不到时不发出 */
    fun loadTopicList(page: Int) {
        viewModelScope.launch {
            try {
                // Each call emits its own batch; earlier batches are not merged in here.
                topics.emit(musters(mapOf("id" to topicId, "pageNum" to page, "pageSize" to 5)))
            } catch (e: Exception) {
                // On failure nothing is emitted, so collectors keep the previous batch.
                AppLogger.log("topic musters $page failed", e)
            }
        }
    }

    private suspend fun musters(params: Map<String, Any>): List<Muster> {
        val bean = withContext(Dispatchers.IO) {
            ApiClient.execute<List<Map<String, Any?>>?>("/topic/muster/list", "GET", params, List::class.java)
        }
        // Any non-200 code becomes an IOException, which callers turn into a log entry or a paging
        // error.
        if (bean.code != 200) throw IOException(bean.msg)
        return bean.data.orEmpty().map { m ->
            val user = m["user"] as? Map<*, *>
            // Ids arrive as strings; a missing or unparsable id becomes 0, and a missing title
            // becomes empty.
            Muster(id = (m["id"] as? String)?.toLongOrNull() ?: 0, title = m["title"] as? String ?: "", details = m["details"] as? String,
                coverUrl = m["url"] as? String, type = (m["type"] as? String)?.toIntOrNull()?.minus(1),
                user = user?.let { User(it["headUrl"] as? String, (it["id"] as? String)?.toLongOrNull() ?: 0, it["nickname"] as? String ?: "") })
        }
    }

    private inner class MusterSource : PagingSource<Int, Muster>() {
        /**
         * No refresh key, so a refresh reloads from the start, which here is the whole list.
         */
        override fun getRefreshKey(state: PagingState<Int, Muster>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Muster> = try {
            // With both keys null, this one page holds every collection and paging stops.
            LoadResult.Page(musters(mapOf("id" to topicId)), null, null)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
