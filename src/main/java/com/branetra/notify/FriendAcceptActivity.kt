/*
 * Shows a paged list of friend applications and lets the user accept or reject pending ones.
 * ComposeScreen builds a Scaffold whose body collects the view model's pagingFlow into lazy paging
 * items, wraps them in a pull-to-refresh layout and renders one row for each non-null item. Each
 * row keeps its own copy of the application's state. Its two buttons call handleApply with a
 * chosen code, and the row's display changes only when the passed callback runs. Back navigation
 * closes the activity, and tapping an avatar opens that user's profile.
 */
package com.branetra.notify

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import coil.compose.AsyncImage
import com.branetra.base.BaseComposeActivity
import com.branetra.user.UserInfoActivity
import refresh.RefreshLayout
import theme.AppColors
import theme.appFontSizes
import theme.appShapes
import viewmodel.FriendAcceptViewModel
import widget.TitleBar
import widget.click

/**
 * 好友申请 界面
 */
class FriendAcceptActivity : BaseComposeActivity() {

    /**
     * viewModels scopes the view model to this activity, so the paging flow and its loaded pages
     * survive recomposition and configuration changes.
     */
    private val viewModel by viewModels<FriendAcceptViewModel>()

    @Composable
    override fun ComposeScreen() {
        FriendAcceptScreen()
    }

    @Composable
    fun FriendAcceptScreen() {
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            topBar = {
                TitleBar("好友申请") {
                    finish()
                }
            },
            backgroundColor = Color.White
        ) { innerPadding ->
            val pagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
            // Remembered flag passed to RefreshLayout as its refreshing indicator.
            val isSwipeRefreshing = remember { mutableStateOf(false) }
            RefreshLayout(
                isSwipeRefreshing.value,
                {
                    // The swipe callback only asks paging to reload from the start. The indicator
                    // flag is derived from loadState below, not set here.
                    pagingItems.refresh()
                }) {
                // Recomputed on every composition of this content, so the indicator stays on while
                // the refresh load state is Loading and turns off when it ends, following the
                // actual load rather than the gesture.
                isSwipeRefreshing.value = pagingItems.loadState.refresh is LoadState.Loading
                LazyColumn(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // Rows are keyed by the bean's hashCode, so a row's remembered state stays
                    // with the item carrying that key while scrolling. Null entries, such as
                    // placeholders, render nothing.
                    itemsIndexed(pagingItems, key = { _, item -> item.hashCode() }) { _, bean ->
                        bean?.let {
                            FriendApplyItem(bean)
                        }
                    }
                }
            }

        }
    }


    @Composable
    private fun FriendApplyItem(bean: FriendApplyBean) {
        val ctx = LocalContext.current
        // 状态
        val currentState = remember {
            // Seeded from bean.state the first time the row composes. Afterwards it changes only
            // through the button callbacks, so the row can show the outcome without reloading the
            // list.
            mutableStateOf(bean.state)
        }

        val user = bean.user

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.Transparent)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AsyncImage(
                model = user.headUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .click {
                        // ctx is read from LocalContext during composition so that the click
                        // lambda can use it later to start the profile screen.
                        UserInfoActivity.start(ctx, user.id)
                    }
            )

            // weight(1f) gives the nickname the width left between the avatar and the trailing
            // content, cut to one ellipsized line.
            Text(
                user.nickname,
                modifier = Modifier
                    .weight(1f)
                    .padding(5.dp),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // A value outside 0 to 3 matches no branch and leaves the trailing area empty.
            when(currentState.value) {
                0 -> {
                    // 待处理
                    Box(
                        modifier = Modifier
                            .width(50.dp)
                            .height(24.dp)
                            .border(1.dp, Color.Black, appShapes.button)
                            .click {
                                // Sends code 1 with this application's id. When handleApply
                                // invokes the trailing lambda, the row switches to state 1 and the
                                // buttons give way to the 已通过 label.
                                viewModel.handleApply(bean.id, 1){
                                    currentState.value = 1
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("同意", fontSize = appFontSizes.label)
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .width(50.dp)
                            .height(24.dp)
                            .border(1.dp, AppColors.inactive, appShapes.button)
                            .click {
                                // Same call with code 2. When the callback runs, the row shows the
                                // 已拒绝 label instead of the buttons.
                                viewModel.handleApply(bean.id, 2){
                                    currentState.value = 2
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("拒绝", color = AppColors.inactive, fontSize = appFontSizes.label)
                    }
                }
                1 -> {
                    Text("已通过", fontSize = appFontSizes.label)
                }
                2 -> {
                    Text("已拒绝", color = AppColors.inactive, fontSize = appFontSizes.label)
                }
                // Only shown when the initial state is 3, because neither button in this screen
                // sets it.
                3 -> {
                    Text("已过期", color = AppColors.inactive, fontSize = appFontSizes.label)
                }

            }



        }
    }
}
