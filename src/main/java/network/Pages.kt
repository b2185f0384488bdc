package network

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.io.IOException

/*
 * 分页列表：后台的分页接口（与 Java 端相同）收 pageNum、pageSize，应答 {hasNextPage, <key>: [...]}。
 */

private val pageMoshi = Moshi.Builder().build()

/**
 * path 的分页数据流；每条先经 transform（改成 Kotlin 实体的字段名），再读成 type
 */
fun <T : Any> pages(
    path: String,
    key: String,
    type: Class<T>,
    params: Map<String, Any> = emptyMap(),
    pageSize: Int = 20,
    transform: (MutableMap<String, Any?>) -> Any? = { it }
): Flow<PagingData<T>> = Pager(PagingConfig(pageSize = pageSize, initialLoadSize = pageSize, prefetchDistance = 2)) {
    JsonPagingSource(path, key, type, params, transform)
}.flow

private class JsonPagingSource<T : Any>(
    private val path: String,
    private val key: String,
    private val type: Class<T>,
    private val params: Map<String, Any>,
    private val transform: (MutableMap<String, Any?>) -> Any?
) : PagingSource<Int, T>() {

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
        val page = params.key ?: 1
        // transform 也在 IO 线程里，可以再发请求
        withContext(Dispatchers.IO) {
            val response = ApiClient.execute<Map<String, Any?>?>(path, "GET",
                this@JsonPagingSource.params + mapOf("pageNum" to page, "pageSize" to params.loadSize), Map::class.java)
            if (response.code != 200) throw IOException(response.msg ?: "请求失败")
            val data = response.data
            val adapter = pageMoshi.adapter(type)
            @Suppress("UNCHECKED_CAST")
            val list = (data?.get(key) as? List<Map<String, Any?>>).orEmpty()
                .mapNotNull { transform(it.toMutableMap())?.let { item -> adapter.fromJsonValue(item) } }
            LoadResult.Page(list, null, if (data?.get("hasNextPage") == true) page + 1 else null)
        }
    } catch (e: Exception) {
        wn.AppLogger.exception(e)
        LoadResult.Error(e)
    }
}
