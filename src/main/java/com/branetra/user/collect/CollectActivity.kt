/*
 * Shows the user's saved items as a screen with a toolbar, a two-tab row and a horizontal pager.
 * The tab row and the pager share one pager state, so tapping a tab scrolls the pager, and swiping
 * the pager moves the tab highlight and indicator. Page 0 lists saved content and opens an item
 * through openContent. Page 1 lists saved collections and sends each one to one of two detail
 * screens by its type. Both lists receive the same view model.
 */
package com.branetra.user.collect

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState

import com.branetra.base.BaseComposeActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity

import collection.CollectContentList
import collection.CollectMusterList
import collection.CollectViewModel

import kotlinx.coroutines.launch

import navigation.openContent

import tab.EmptyDivider
import tab.SecondaryIndicator

import theme.AppColors

import widget.XThemeToolbar

class CollectActivity : BaseComposeActivity(){

    /**
     * Because it is scoped to the activity, both pager pages share this one instance, and it
     * survives configuration changes.
     */
    private val viewModel by viewModels<CollectViewModel>()
    /**
     * Order matters: index 0 labels pager page 0 (content) and index 1 labels page 1
     * (collections).
     */
    private val tabTitles = listOf("内容","合集")

    @Composable
    override fun ComposeScreen() {
        CollectScreen()
    }

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun CollectScreen() {
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The toolbar's back action closes the activity.
            XThemeToolbar(title = "我的收藏") {
                finish()
            }

            // Starts on page 0. This one state drives the selected tab, the indicator offset and
            // the pager, which keeps them in step.
            val tabPagerState = rememberPagerState(0)
            TabRow(
                selectedTabIndex = tabPagerState.currentPage,
                modifier = Modifier.fillMaxWidth().height(40.dp),
                backgroundColor = Color.h,
                contentColor = Color.f,
                indicator = { tabPositions ->
                    SecondaryIndicator(
                        modifier = Modifier.pagerTabIndicatorOffset(
                            pagerState = tabPagerState,
                            tabPositions = tabPositions
                        ),
                        color = AppColors.accent
                    )
                },
                divider = EmptyDivider,
            ) {
                // Each tab counts as selected when its index equals the pager's current page.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        text = { Text(title) },
                        interactionSource = MutableInteractionSource(),
                        selected = (tabPagerState.currentPage == index),
                        onClick = {
                            lifecycleScope.launch {
                                // animateScrollToPage suspends, so it runs in lifecycleScope,
                                // which cancels it if the activity is destroyed.
                                tabPagerState.animateScrollToPage(index)
                            }
                        },
                        modifier = Modifier.background(Color.h).wrapContentSize(),
                        selectedContentColor = Color.a,
                        unselectedContentColor = Color.c
                    )
                }

            }


            // The count is fixed at 2 and must match tabTitles.size. Otherwise a tab would have no
            // page, or a page would have no tab.
            HorizontalPager(
                count = 2, modifier = Modifier.fillMaxSize(), state = tabPagerState
            ) { i ->
                if (i == 0){
                    CollectContentList(viewModel = viewModel, callback = {
                        openContent(context, it)
                    })
                }else{
                    // Type 0 opens collection details with the whole model, and type 1 opens
                    // course content by the model's id. Any other type does nothing.
                    CollectMusterList(viewModel = viewModel, callback = { type,model ->
                        if (type == 0) {
                            ShowCollectionDetailsActivity.start(
                                activity = this@CollectActivity,
                                muster = model
                            )
                        }else if (type == 1){
                            CourseContentActivity.start(this@CollectActivity,model.id)
                        }
                    })
                }
            }
        }
    }
}
