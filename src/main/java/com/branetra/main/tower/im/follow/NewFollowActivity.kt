/*
 * Shows a paged list of follow notifications. The activity's compose hook renders NewFollowScreen,
 * which collects the view model's paging flow and lays out each loaded entry as a FollowItem row
 * inside a Scaffold whose top bar closes the activity. Tapping a row opens the profile of the user
 * who followed, looked up by that user's id.
 */
package com.branetra.main.tower.im.follow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.items

import coil.compose.AsyncImage

import com.branetra.base.BaseComposeActivity
import com.branetra.user.UserInfoActivity

import theme.AppTheme
import theme.textSizes

import viewmodel.NewFollowViewModel

import widget.MyTopAppBar
import widget.songClickable

class NewFollowActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        NewFollowScreen()
    }

    @Composable
    fun NewFollowScreen(viewModel: NewFollowViewModel = viewModel()) {
        // collectAsLazyPagingItems turns the returned paging flow into items that load further
        // pages as the LazyColumn scrolls.
        val uiState = viewModel.getList().collectAsLazyPagingItems()
        Scaffold(
            Modifier.fillMaxSize(),
            topBar = {
                MyTopAppBar(title = "新增关注") {
                    // The top bar's back action ends this activity and returns to the previous
                    // screen.
                    finish()
                }
            },
            backgroundColor = AppTheme.pageBackground
        ) {
            // padding(it) applies the Scaffold's inner padding so the first rows are not drawn
            // under the top bar.
            LazyColumn(modifier = Modifier.padding(it).fillMaxSize()) {
                // Keys come from the bean id, so ids must be unique across all loaded pages,
                // because LazyColumn rejects duplicate keys; a slot still loading (null) renders
                // nothing because of the let below.
                items(uiState, key = { item ->
                    item.id
                }) { item ->
                    item?.let {
                        // 1dp gap between rows lets the page background show through
                        Spacer(Modifier.padding(top = 1.dp))
                        FollowItem(it)
                    }
                }
            }
        }
    }

    @Composable
    fun FollowItem(item: NewFollowBean) {
        // The context is read during composition so the click lambda can later start the profile
        // activity with it.
        val context = LocalContext.current
        Row(
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
                .padding(horizontal = 12.dp)
                .songClickable {
                    // Opens the follower's profile by triggerUser.id, not the notification's own
                    // id.
                    UserInfoActivity.start(context, item.triggerUser.id)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is 26dp, cropped to fill and clipped to a circle before the circular
            // border is drawn on the same outline.
            AsyncImage(
                model = item.triggerUser.headUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(26.dp)
                    .clip(CircleShape)
                    .border(AppTheme.borderStroke, CircleShape),
                contentScale = ContentScale.Crop
            )
            Text(item.triggerUser.nickname)
            // weight(1f) lets this label take all leftover width, which pushes the timestamp to
            // the right edge of the row.
            Text(
                "关注了你",
                Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f),
                color = AppTheme.textPrimary,
                fontSize = textSizes.body
            )
            // createTime is shown exactly as received, with no date formatting applied.
            Text(
                item.createTime,
                color = AppTheme.textSecondary,
                fontSize = textSizes.caption
            )
        }
    }

}
