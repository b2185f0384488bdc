/*
 * Backs the topic page with three independent loads. getTopicContents creates one paging flow per
 * topic id and keeps it in a map, so asking again for the same id returns the same cached pages.
 * loadMusters fills the musters flow; it is null at first and filtered out, so collectors see a
 * list only after a load, or an empty list if the load fails. loadPage sets enabled to true only
 * when /topic/{id} answers 200. None of these loads depends on another, so they can be called in
 * any order.
 */
package topics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.branetra.map.ContentBean
import com.branetra.map.Muster
import com.branetra.map.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import collectioninfo.ContentPagingSource
import logger.AppLogger

/**
 * 话题页：话题的内容（与 Java 端同一接口 /topic/page，每页十条）、话题里的合集（/topic/muster/list），
 * 以及话题是否可用（/topic/{id} 取得到）
 */
class TopicViewModel : ViewModel() {

    private val musters = MutableStateFlow<List<Muster>?>(null)
    private val enabled = MutableStateFlow(false)
    /**
     * Holds one cached paging flow per topic id for the view model's lifetime, and entries are
     * never removed.
     */
    private val contents = HashMap<Long, Flow<PagingData<ContentBean>>>()

    /**
     * getOrPut builds the Pager only the first time for each id. A later call for the same id
     * reuses its cachedIn flow, so collecting again does not reload the pages.
     */
    fun getTopicContents(topicId: Long): Flow<PagingData<ContentBean>> = contents.getOrPut(topicId) {
        Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { ContentPagingSource("/topic/page", mapOf("id" to topicId)) }
            .flow.cachedIn(viewModelScope)
    }

    /**
     * filterNotNull hides the initial null, so collectors wait until loadMusters has stored a
     * list.
     */
    fun getMusters(): Flow<List<Muster>> = musters.filterNotNull()

    fun getEnabledState(): StateFlow<Boolean> = enabled

    fun loadMusters(topicId: Long) {
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    ApiClient.execute<List<Map<String, Any?>>?>("/topic/muster/list", "GET", mapOf("id" to topicId), List::class.java)
                }.data.orEmpty()
                musters.value = list.map { m ->
                    val user = m["user"] as? Map<*, *>
                    // Ids arrive as strings and a non-numeric id becomes 0. type is parsed and
                    // shifted down by one, so "1" becomes 0, and a missing or non-numeric type
                    // stays null.
                    Muster(id = (m["id"] as? String)?.toLongOrNull() ?: 0, title = m["title"] as? String ?: "", details = m["details"] as? String,
                        coverUrl = m["url"] as? String, type = (m["type"] as? String)?.toIntOrNull()?.minus(1),
                        user = user?.let { User(it["headUrl"] as? String, (it["id"] as? String)?.toLongOrNull() ?: 0, it["nickname"] as? String ?: "") })
                }
            } catch (e: Exception) {
                AppLogger.log("topic musters failed", e)
                // A failed load stores an empty list, so collectors still get an emission.
                musters.value = emptyList()
            }
        }
    }

    /** 取话题本身（第 page 页的内容由分页自己取），取到即可用 */
    fun loadPage(page: Int, topicId: Long) {
        viewModelScope.launch {
            // true only for a 200 code; any other code or an exception leaves the topic disabled.
            // page is used only in the log message.
            enabled.value = try {
                withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/topic/$topicId", "GET", emptyMap(), Map::class.java)
                }.code == 200
            } catch (e: Exception) {
                AppLogger.log("topic $page failed", e)
                false
            }
        }
    }
}
