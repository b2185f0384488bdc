package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

/** 列表为空 */
@Composable
fun EmptyView() = Hint("暂无内容")

/** 首次加载失败（下拉可重试） */
@Composable
fun ErrorView() = Hint("加载失败，下拉重试")

/** 页脚：加载中 */
@Composable
fun LoadingFooter() = Hint("加载中…")

/** 页脚：加载失败，点击重试 */
@Composable
fun ErrorFooter(onRetry: () -> Unit) = Hint("加载失败，点击重试", Modifier.clickable { onRetry() })

/** 页脚：没有更多了 */
@Composable
fun NoMoreFooter() = Hint("没有更多了")

@Composable
private fun Hint(text: String, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray)
    }
}

/** 可点击（无水波纹） */
fun Modifier.appClickable(onClick: () -> Unit): Modifier = clickable(
    interactionSource = null, indication = null, onClick = onClick
)

/**
 * 分页的加载状态码：1 首次加载失败，2 首次加载完成，3 加载下一页中，4 下一页失败，5 没有更多
 */
fun LazyGridScope.observeLoadState(items: LazyPagingItems<*>, block: (Int) -> Unit) {
    val states = items.loadState
    when (val refresh = states.refresh) {
        is LoadState.Error -> block(1)
        is LoadState.NotLoading -> block(2)
        else -> {}
    }
    when (val append = states.append) {
        is LoadState.Loading -> block(3)
        is LoadState.Error -> block(4)
        is LoadState.NotLoading -> if (append.endOfPaginationReached && states.refresh is LoadState.NotLoading) block(5)
    }
}

/** 分页内容逐项放进网格（未加载的占位为 null） */
fun <T : Any> LazyGridScope.pagingItemsIndexed(items: LazyPagingItems<T>, content: @Composable LazyGridItemScope.(Int, T?) -> Unit) {
    items(items.itemCount) { index -> content(index, items[index]) }
}
