/*
 * Drives a search screen with two modes, 2 for the history list and 3 for results, plus a paged
 * result list and a lookup of a single content item. The keyword flow feeds debrisFlow: each new
 * keyword cancels the previous paging source and starts a fresh one, cached in viewModelScope.
 * History lives in private shared preferences as one newline-joined string; it is loaded at
 * creation and rewritten on each search.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import utils.appContext
import utils.logException
import com.branetra.main.debris.DebrisBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.pages
import org.json.JSONObject

/**
 * 搜索我的碎片（随笔、语音和发布的内容）：mode 2 显示搜索历史，3 显示结果；历史记在本机
 */
class SearchViewModel : ViewModel() {
    private val prefs = appContext().getSharedPreferences("debris_search", Context.MODE_PRIVATE)
    private val keyword = MutableStateFlow("")
    private val _mode = MutableStateFlow(2)
    /**
     * An unset or empty entry splits into a single empty string, which the filter drops, so
     * history then starts as an empty list.
     */
    private val _history = MutableStateFlow(prefs.getString("history", "")!!.split("\n").filter { it.isNotEmpty() })
    val mode: StateFlow<Int> = _mode
    val history: StateFlow<List<String>> = _history

    @OptIn(ExperimentalCoroutinesApi::class)
    val debrisFlow: Flow<PagingData<DebrisBean>> = keyword.flatMapLatest {
        pages("/debris/page", "records", DebrisBean::class.java, mapOf("keyword" to it))
    }.cachedIn(viewModelScope)

    fun setMode(mode: Int) {
        _mode.value = mode
    }

    fun setKeyword(keyword: String) {
        // The keyword is trimmed here, so " a " and "a" share one history entry and one query.
        this.keyword.value = keyword.trim()
    }

    /** 记下关键词（最新的在前），显示结果 */
    fun search() {
        val word = keyword.value
        if (word.isNotEmpty()) {
            // A repeated word moves to the front instead of being added twice. For example,
            // history [b, a] and a search for a give [a, b].
            _history.value = listOf(word) + _history.value.filter { it != word }
            prefs.edit().putString("history", _history.value.joinToString("\n")).apply()
        }
        // The mode switches to results even for an empty keyword; in that case history is left
        // untouched.
        _mode.value = 3
    }

    /** 取一条内容（/content/{id} 的 data，JSON 文本），在主线程交给 open */
    fun loadContent(id: Long, open: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    // use closes the response once the body has been read.
                    ApiClient.client.newCall(ApiClient.request("/content/$id", "GET", emptyMap())).execute().use {
                        JSONObject(it.body!!.string()).optJSONObject("data")?.toString()
                    }
                }
                // A missing data object means open is not called; errors are only logged.
                data?.let(open)
            } catch (e: Exception) {
                logException(e)
            }
        }
    }
}
