/*
 * Shows a paged list of interactive entries under a title bar, with pull-to-refresh, full-page
 * loading or empty views and list footers. CommentAndAtActivity hosts CommentAndAtScreen. The
 * screen collects the view model's paging flow into lazy items and copies the refresh load state
 * into the pull indicator. It turns observeLoadState codes into either a page state or a footer.
 * Taps open content directly, load it through the view model first, or start a collection or
 * course activity.
 */
package com.branetra.main.tower.im.at

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.items
import com.branetra.base.BaseComposeActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import components.InteractiveItem
import interactive.CommentAndAtViewModel
import navigation.openContent
import refresh.PullRefreshLayout
import theme.AppColors
import widget.EmptyPage
import widget.LoadErrorFooter
import widget.LoadingMoreFooter
import widget.LoadingPage
import widget.NoMoreFooter
import widget.TitleBar
import interactive.observeLoadState

class CommentAndAtActivity: BaseComposeActivity() {
    @Composable
    override fun ComposeScreen() {
        CommentAndAtScreen()
    }
    @Composable
    fun CommentAndAtScreen(viewModel: CommentAndAtViewModel = viewModel()) {
        val context = LocalContext.current
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TitleBar("评论和@") { finish() }
            },
            backgroundColor = AppColors.background
        ) { paddingValue ->
            val interactives = viewModel.pagingFlow.collectAsLazyPagingItems()
            // Kept across recompositions, then overwritten on each pass from the refresh load
            // state, so it follows both pull-started and first loads.
            val isRefreshing = remember { mutableStateOf(false) }
            // 1 and 2 show a full-page state view, 3 shows the list alone
            val pageState = remember { mutableStateOf(3) }
            PullRefreshLayout(isRefreshing.value, { interactives.refresh() }) {
                // The state views are composed alongside the list rather than replacing it; the
                // initial value 3 matches neither branch, so only the list shows.
                when (pageState.value) {
                    1 -> LoadingPage()
                    2 -> EmptyPage()
                }
                isRefreshing.value = interactives.loadState.refresh is LoadState.Loading
                LazyColumn(modifier = Modifier.padding(paddingValue).fillMaxSize()) {
                    // Items are keyed by id so rows keep their identity as pages arrive; null
                    // beans are skipped by the safe call.
                    items(interactives, { item -> item.id }) { bean ->
                        bean?.apply {
                            InteractiveItem(
                                this,
                                {
                                    // Type 0 opens the bean's own content if present. Types 2 and
                                    // 3 first fetch content by the comment's aimId and open it in
                                    // the callback. Any other type does nothing.
                                    when (type) {
                                        0 -> {
                                            content?.let {
                                                openContent(context, it)
                                            }
                                        }

                                        2, 3 -> {
                                            comment?.apply {
                                                viewModel.loadContent(this.aimId) {
                                                    openContent(context, it)
                                                }
                                            }
                                        }
                                    }
                                },
                                {
                                    // Inside apply, type and id resolve to muster's members when
                                    // muster declares them, else to the bean's, so the branch
                                    // follows that lookup order.
                                    muster?.apply {
                                        when (type) {
                                            0 -> ShowCollectionDetailsActivity.start(context, this)
                                            1 -> CourseContentActivity.start(context, id) // 启动课程详情页
                                        }
                                    }
                                }
                            )
                        }
                    }

                    // Codes 1 and 2 set the page state: with zero items, 1 gives the empty page
                    // (2) and 2 gives the loading page (1); with any items both give 3. Codes 3 to
                    // 5 add a footer only when the list already has items.
                    observeLoadState(interactives) { state ->
                        when (state) {
                            1 -> pageState.value = if (interactives.itemCount <= 0) 2 else 3
                            2 -> pageState.value = if (interactives.itemCount <= 0) 1 else 3
                            3 -> if (interactives.itemCount > 0) {
                                item { LoadingMoreFooter() }
                            }

                            4 -> if (interactives.itemCount > 0) {
                                item {
                                    // Retry re-runs the failed load of the paged items.
                                    LoadErrorFooter { interactives.retry() }
                                }
                            }

                            5 -> if (interactives.itemCount > 0) {
                                item { NoMoreFooter() }
                            }
                        }
                    }
                }
            }
        }
    }
}
