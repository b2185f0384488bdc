/*
 * Turns LazyPagingItems load states into number codes. onState is called once for the first load
 * and, depending on the append state, a second time for the next page.
 */
package interactive

import androidx.compose.foundation.lazy.LazyListScope
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

/**
 * 分页的加载状态码，用法见 CommentAndAtActivity（widget.observeLoadState 的编号不同）：
 * 1 首次加载结束（完成或失败），2 首次加载中，3 加载下一页中，4 下一页失败，5 没有更多
 */
fun <T : Any> LazyListScope.observeLoadState(items: LazyPagingItems<T>, onState: LazyListScope.(Int) -> Unit) {
    val states = items.loadState
    // Refresh NotLoading and Error both map to 1, so a finished load and a failed one are reported
    // the same way.
    onState(if (states.refresh is LoadState.Loading) 2 else 1)
    // Append NotLoading that has not reached the end reports nothing.
    when (val append = states.append) {
        is LoadState.Loading -> onState(3)
        is LoadState.Error -> onState(4)
        is LoadState.NotLoading -> if (append.endOfPaginationReached) onState(5)
    }
}
