/*
 * Builds paged content flows over a collection's endpoint, cached in the view model scope.
 * pagingFlow drops the given content from its own collection's list and falls back to an empty
 * source when the content belongs to no collection.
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
import androidx.paging.filter
import com.branetra.map.ContentBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import collectioninfo.ContentPagingSource

/** 小课（合集）里的内容分页（/muster/page，与目录同一接口） */
class CourseViewModel : ViewModel() {

    /**
     * Each call creates a new Pager and cache; initialLoadSize equal to pageSize makes the first
     * load the same size as later ones instead of the library's default of three pages.
     */
    fun pagingContents(collectionId: Long, pageSize: Int): Flow<PagingData<ContentBean>> =
        Pager(PagingConfig(pageSize = pageSize, initialLoadSize = pageSize)) { ContentPagingSource("/muster/page", mapOf("id" to collectionId)) }
            .flow.cachedIn(viewModelScope)

    /** 这条内容所在小课的其它内容；不在小课里的没有 */
    fun pagingFlow(content: ContentBean): Flow<PagingData<ContentBean>> =
        Pager(PagingConfig(pageSize = 10)) {
            // The factory runs on every refresh; without a collection it yields a single empty
            // page.
            content.muster?.let { ContentPagingSource("/muster/page", mapOf("id" to it.id)) } ?: NoContents()
        }.flow.map { page -> page.filter { it.id != content.id } }.cachedIn(viewModelScope)

    private class NoContents : PagingSource<Int, ContentBean>() {
        override fun getRefreshKey(state: PagingState<Int, ContentBean>): Int? = null
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContentBean> = LoadResult.Page(emptyList(), null, null)
    }
}
