package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.branetra.map.Muster
import com.branetra.map.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiClient
import java.io.IOException

/**
 * 话题里的合集（/topic/muster/list，一次取全），detail 是它们的分页流
 */
class CourseTopicCollectViewModel(private val topicId: Long) : ViewModel() {

    val detail = Pager(PagingConfig(pageSize = 20)) { MusterSource() }.flow.cachedIn(viewModelScope)

    private inner class MusterSource : PagingSource<Int, Muster>() {
        override fun getRefreshKey(state: PagingState<Int, Muster>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Muster> = try {
            val bean = withContext(Dispatchers.IO) {
                ApiClient.execute<List<Map<String, Any?>>?>("/topic/muster/list", "GET", mapOf("id" to topicId), List::class.java)
            }
            if (bean.code != 200) throw IOException(bean.msg)
            LoadResult.Page(bean.data.orEmpty().map { m ->
                val user = m["user"] as? Map<*, *>
                Muster(id = (m["id"] as? String)?.toLongOrNull() ?: 0, title = m["title"] as? String ?: "", details = m["details"] as? String,
                    coverUrl = m["url"] as? String, type = (m["type"] as? String)?.toIntOrNull()?.minus(1),
                    user = user?.let { User(it["headUrl"] as? String, (it["id"] as? String)?.toLongOrNull() ?: 0, it["nickname"] as? String ?: "") })
            }, null, null)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
