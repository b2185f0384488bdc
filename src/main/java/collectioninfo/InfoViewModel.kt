/*
 * Pages a collection's contents from /muster/page. loadContents builds a new Pager on each call
 * and caches its flow in viewModelScope. ContentPagingSource adds pageNum and pageSize to its
 * fixed parameters. Pages start at 1, with no previous key, and the next key is page + 1 while
 * hasNextPage is true.
 */
package collectioninfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.branetra.map.ContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentPage

/**
 * 合集里的内容，每页十条（与 Java 端同一接口 /muster/page）
 */
class InfoViewModel : ViewModel() {

    fun loadContents(musterId: Long): Flow<PagingData<ContentBean>> =
        Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { ContentPagingSource("/muster/page", mapOf("id" to musterId)) }
            .flow.cachedIn(viewModelScope)
}

/**
 * 按 pageNum/pageSize 取内容页的分页源，页码从 1 起
 */
class ContentPagingSource(private val path: String, private val params: Map<String, Any>) : PagingSource<Int, ContentBean>() {

    /**
     * With no refresh key, a refresh always starts again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ContentBean>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContentBean> = try {
        val page = params.key ?: 1
        val result = withContext(Dispatchers.IO) {
            // The parameter names clash, so this@ContentPagingSource picks the fixed map, and
            // params.loadSize comes from the Paging LoadParams.
            ApiClient.service.contentPage(path, this@ContentPagingSource.params + mapOf("pageNum" to page, "pageSize" to params.loadSize))
        }
        LoadResult.Page(result.contents, null, if (result.hasNextPage) page + 1 else null)
    } catch (e: Exception) {
        // Any failure becomes LoadResult.Error, which Paging reports as a load error state.
        LoadResult.Error(e)
    }
}
