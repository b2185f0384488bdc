/*
 * Runs the type search behind TypeContentScreen. It publishes a state code and the result list as
 * two flows that the screen collects. Only one request is in flight at a time, because each new
 * search cancels the job of the one before.
 */
package typesearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.map.ContentBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage
import logger.AppLogger

/**
 * 按类型搜索内容（与 Java 搜索页同一接口 /show/searchContent/page，type 为 Java 端的类型码）
 */
class TypeSearchViewModel : ViewModel() {

    /** 0 未搜索，1 搜索中，2 无结果，3 失败，4 有结果 */
    val state = MutableStateFlow(0)

    val contents = MutableStateFlow<List<ContentBean>>(emptyList())

    private var searchJob: Job? = null

    /**
     * A blank keyword returns at once, leaving both the state and the list untouched.
     */
    fun search(keyword: String, contentType: Int) {
        if (keyword.isBlank()) return
        state.value = 1
        // Cancelling the earlier job keeps a slower, older reply from overwriting the results of
        // this newer search.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    // The keyword is trimmed and the type is shifted by one to the code the
                    // endpoint expects.
                    ApiClient.service.contentPage("/show/searchContent/page", mapOf("name" to keyword.trim(), "type" to contentType + 1))
                }
                contents.value = page.contents
                state.value = if (page.contents.isEmpty()) 2 else 4
            } catch (e: Exception) {
                // A cancelled search rethrows here instead of setting state 3, so a superseded
                // request never shows the failure message over the new search.
                if (e is CancellationException) throw e
                AppLogger.log("search failed", e)
                contents.value = emptyList()
                state.value = 3
            }
        }
    }
}
