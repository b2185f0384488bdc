/*
 * Gray hint rows and pages for paged lists and grids, plus two observeLoadState helpers that turn
 * the Paging library's refresh and append LoadState into integer codes for the caller to render.
 * The grid helper tests refresh and append separately, so one pass can report two codes. The list
 * helper stops at the first case that matches, so it reports at most one. The two helpers number
 * their codes differently: 2 means a finished first load for grids but a failed one for lists.
 */
package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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

/**
 * The caller's modifier comes first, so the clickable that ErrorFooter passes in also covers the
 * padded area.
 */
@Composable
private fun Hint(text: String, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray)
    }
}

/**
 * 分页的加载状态码：1 首次加载失败，2 首次加载完成，3 加载下一页中，4 下一页失败，5 没有更多
 */
fun LazyGridScope.observeLoadState(items: LazyPagingItems<*>, block: (Int) -> Unit) {
    // A refresh that is still loading reports nothing here; for example, refresh NotLoading with
    // append Loading calls block(2) and then block(3).
    val states = items.loadState
    when (val refresh = states.refresh) {
        is LoadState.Error -> block(1)
        is LoadState.NotLoading -> block(2)
        else -> {}
    }
    // Code 5 also needs the first load to have settled: with refresh Error and an ended append,
    // only 1 is reported.
    when (val append = states.append) {
        is LoadState.Loading -> block(3)
        is LoadState.Error -> block(4)
        is LoadState.NotLoading -> if (append.endOfPaginationReached && states.refresh is LoadState.NotLoading) block(5)
    }
}

/** 分页内容逐项放进网格（未加载的占位为 null） */
fun <T : Any> LazyGridScope.pagingItemsIndexed(items: LazyPagingItems<T>, content: @Composable LazyGridItemScope.(Int, T?) -> Unit) {
    // Reading items[index] rather than peeking lets Paging fetch further pages as cells near the
    // end are composed.
    items(items.itemCount) { index -> content(index, items[index]) }
}


/**
 * 分页列表的加载状态，交给 onState 加上对应的行：
 * 1 首次加载中，2 首次加载失败，3 加载完没有数据，4 加载更多失败，5 没有更多了（已有数据），6 加载更多中。
 */
fun <T : Any> LazyListScope.observeLoadState(items: LazyPagingItems<T>, onState: LazyListScope.(Int) -> Unit) {
    val refresh = items.loadState.refresh
    val append = items.loadState.append
    // Order matters: an empty list reports 3 even while append fails or loads, and a finished list
    // with a refresh in progress reports 1, not 5. When append is NotLoading and not at the end,
    // no state row is added.
    when {
        refresh is LoadState.Loading -> onState(1)
        refresh is LoadState.Error -> onState(2)
        items.itemCount == 0 -> onState(3)
        append is LoadState.Error -> onState(4)
        append is LoadState.Loading -> onState(6)
        append.endOfPaginationReached -> onState(5)
    }
}

/**
 * The row becomes tappable only when onClick is given.
 */
@Composable
private fun StateText(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Box(
        modifier = modifier.fillMaxWidth().padding(vertical = 16.dp).let { if (onClick != null) it.click(onClick) else it },
        contentAlignment = Alignment.Center
    ) { Text(text, color = Color.Gray, fontSize = 13.sp) }
}

@Composable
fun LoadingPage() = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.size(32.dp)) }

@Composable
fun EmptyPage(text: String = "暂无数据") = Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(text, color = Color.Gray) }

/** 同 EmptyPage */
@Composable
fun EmptyContent(text: String) = EmptyPage(text)

/**
 * These three rows use an 80 dp top gap because they stand in for a whole first page.
 */
@Composable
fun PageLoadingItem() = StateText("加载中…", Modifier.padding(top = 80.dp))

@Composable
fun PageEmptyItem() = StateText("暂无数据", Modifier.padding(top = 80.dp))

@Composable
fun LoadErrorItem(onRetry: () -> Unit) = StateText("加载失败，点击重试", Modifier.padding(top = 80.dp), onRetry)

/**
 * The two rows of each footer pair below are drawn identically.
 */
@Composable
fun PageLoadingMoreItem() = StateText("正在加载…")

@Composable
fun LoadingMoreFooter() = StateText("正在加载…")

@Composable
fun PageNoMoreItem() = StateText("没有更多了")

@Composable
fun NoMoreFooter() = StateText("没有更多了")

@Composable
fun LoadErrorFooter(onRetry: () -> Unit) = StateText("加载失败，点击重试", onClick = onRetry)

@Composable
fun RetryFooter(onRetry: () -> Unit) = StateText("加载失败，点击重试", onClick = onRetry)
