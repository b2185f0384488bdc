/*
 * ShowViewModel fills three independent sources in viewModelScope: the guide video and the topic
 * list as StateFlows that start null, and a paged flow of the newest content. Each fetch runs on
 * its own, so a failure in one leaves the others as they are.
 */
package home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.branetra.main.home.TopicBean
import com.branetra.main.home.show.UserGuideBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import collectioninfo.ContentPagingSource
import logger.AppLogger

/**
 * 最新随意秀：最新的内容（/content/page，新的在前，每页十条）、话题卡片（与 Java 端同一接口 /topic/list）、
 * 玩法引导视频（/show/guide，取不到时为空，引导图标不显示）。
 */
class ShowViewModel : ViewModel() {

    /**
     * Null both before loading and after a failed request.
     */
    val userGuide = MutableStateFlow<UserGuideBean?>(null)

    /**
     * Null until loaded; a failure sets an empty list, so an empty list can mean "failed" as well
     * as "no topics".
     */
    val topics = MutableStateFlow<List<TopicBean>?>(null)

    /**
     * Pages of 10 from /content/page with an empty fileType; cachedIn keeps the pages while the
     * view model lives, so a new collector does not reload them.
     */
    val newestShows = Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { ContentPagingSource("/content/page", mapOf("fileType" to "")) }
        .flow.cachedIn(viewModelScope)

    init {
        viewModelScope.launch {
            // Any exception is logged and turns into null.
            userGuide.value = try {
                withContext(Dispatchers.IO) {
                    ApiClient.execute<UserGuideBean?>("/show/guide", "GET", emptyMap(), UserGuideBean::class.java)
                }.data
            } catch (e: Exception) {
                AppLogger.log("user guide failed", e)
                null
            }
        }
        viewModelScope.launch {
            topics.value = try {
                withContext(Dispatchers.IO) {
                    // The reply is read as a raw list of maps and turned into TopicBean by hand.
                    ApiClient.execute<List<Map<String, Any?>>?>("/topic/list", "GET", emptyMap(), List::class.java)
                }.data.orEmpty().map {
                    // Only a string id is parsed: "42" gives 42, while a numeric or unparsable id
                    // gives 0; name and contentNum default to "" and 0.
                    TopicBean(id = (it["id"] as? String)?.toLongOrNull() ?: 0, name = it["name"] as? String ?: "",
                        contentNum = (it["contentNum"] as? Number)?.toInt() ?: 0)
                }
            } catch (e: Exception) {
                AppLogger.log("topics failed", e)
                emptyList()
            }
        }
    }
}
