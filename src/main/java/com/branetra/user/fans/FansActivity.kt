/*
 * Shows a two-tab screen of paged user lists, fans and follows, both served by FansViewModel. The
 * "type" extra given to start sets the pager's first page, and each page index picks which flow
 * its list collects. A tab click scrolls the pager in a coroutine, and the pager's current page in
 * turn drives the selected tab and the indicator, so the two stay in step. Each list ties
 * pull-to-refresh to the paging refresh state and adds placeholder or footer rows from a numeric
 * load-state code.
 */
package com.branetra.user.fans

import android.content.Context
import android.content.Intent

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed

import utils.UserSession as UserManager

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.branetra.base.BaseComposeActivity
import com.branetra.main.debris.UserInfoBean

import kotlinx.coroutines.launch

import refresh.RefreshLayout

import theme.AppColors

import userfans.FansItem
import userfans.FansListStates
import userfans.FansViewModel
import userfans.TabIndicator
import userfans.tabDivider

import widget.RetryFooter
import widget.TitleBar
import widget.observeLoadState

class FansActivity : BaseComposeActivity() {

    companion object {
        /**
         * Does nothing for a null context. The type extra becomes the initial pager page, so 0
         * opens the first tab and 1 the second.
         */
        fun start(context: Context?, type: Int) {
            if (context == null) return
            val intent = Intent(context, FansActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    private val fansViewModel: FansViewModel by viewModels()
    /**
     * The size of this list sets both the tab count and the pager page count. Position 0 is paired
     * with the fans flow, and any other position with the follow flow.
     */
    private var tabTitles = listOf(
        "我的粉丝",
        "我的关注"
    )

    @Composable
    override fun ComposeScreen() {
        FansOrFlowsScreen()
    }

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    private fun FansOrFlowsScreen() {
        // With no extra the pager starts on page 0.
        val pagerState = rememberPagerState(intent.getIntExtra("type", 0))
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier.fillMaxSize()) {
            // The title is the session user's nickname, or empty text when there is no user info.
            val bean: UserInfoBean? = UserManager.userInfo
            val s: String = bean?.nickname ?: ""
            TitleBar(s, onBack = { finish() })
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                backgroundColor = Color.White,
                contentColor = Color.Transparent,
                indicator = { tabPositions ->
                    TabIndicator(
                        modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
                        color = AppColors.tabIndicator
                    )
                },
                divider = tabDivider
            ) {
                // Selection is read from the pager rather than stored separately, so a swipe also
                // moves the highlighted tab.
                tabTitles.forEachIndexed { index, label ->
                    val selected: Boolean = pagerState.currentPage == index
                    Tab(
                        selected = selected,
                        onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                        modifier = Modifier
                            .background(Color.White)
                            .wrapContentWidth(),
                        text = { Text(label) },
                        interactionSource = MutableInteractionSource(),
                        selectedContentColor = Color.Black,
                        unselectedContentColor = Color.Gray
                    )
                }
            }
            // The page index is passed straight through as the list type.
            HorizontalPager(
                count = tabTitles.size,
                modifier = Modifier.fillMaxSize(),
                state = pagerState
            ) { page ->
                ListFansOrFollow(page)
            }
        }
    }

    @Composable
    private fun ListFansOrFollow(type: Int) {
        // Type 0 collects fansFlow, and every other value collects followFlow.
        val lazyItems: LazyPagingItems<FansBean> = if (type == 0) {
            fansViewModel.fansFlow.collectAsLazyPagingItems()
        } else {
            fansViewModel.followFlow.collectAsLazyPagingItems()
        }
        // Each page keeps its own remembered flag, which the content block below overwrites from
        // the load state.
        val refreshing = remember { mutableStateOf(false) }
        RefreshLayout(
            refreshing = refreshing.value,
            onRefresh = { lazyItems.refresh() }
        ) {
            // The refresh spinner follows the refresh load state and is recomputed each time this
            // content recomposes.
            refreshing.value = lazyItems.loadState.refresh is LoadState.Loading
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Rows are keyed by userId so that they keep their identity across refreshes and
                // appends. Keys must therefore be unique within one list. Null entries render
                // nothing.
                itemsIndexed(lazyItems, key = { _, item -> item.userId }) { _, bean ->
                    if (bean != null) {
                        FansItem(bean, fansViewModel)
                    }
                }
                // Placeholder and footer rows chosen by the list's load state code
                observeLoadState(lazyItems) { state ->
                    when (state) {
                        // Codes 1 and 2 show a full-list loading or error placeholder only while
                        // the list is empty, so rows already loaded are never covered. For
                        // example, code 1 with 0 items adds the loading row, and code 1 with 20
                        // items adds nothing.
                        1 -> if (lazyItems.itemCount <= 0) {
                            item(content = FansListStates.loading)
                        }
                        2 -> if (lazyItems.itemCount <= 0) {
                            item(content = FansListStates.error)
                        }
                        // The empty row is added whatever the item count is.
                        3 -> item(content = FansListStates.empty)
                        // The retry footer appears only below existing items and re-runs the
                        // failed load through retry().
                        4 -> if (lazyItems.itemCount > 0) {
                            item {
                                RetryFooter(onRetry = { lazyItems.retry() })
                            }
                        }
                        // The no-more footer is shown only when at least one item is loaded.
                        5 -> if (lazyItems.itemCount > 0) {
                            item(content = FansListStates.noMore)
                        }
                    }
                }
            }
        }
    }
}
