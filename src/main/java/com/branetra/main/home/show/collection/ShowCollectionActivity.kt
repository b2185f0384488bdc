/*
 * Shows a paged two-column grid of collections for one topic, opened through start with a long
 * "topicId" extra. ComposeScreen reads that extra, builds CourseTopicCollectViewModel from it and
 * renders ShowCollectScreen, which collects the view model's detail flow as lazy paging items and
 * draws each one with CollectItem. A local state value, set from observeLoadState codes, picks
 * whether EmptyView or ErrorView is drawn with the grid, and other codes append a full-width
 * footer. Tapping a tile opens ShowCollectionDetailsActivity with that Muster.
 */
package com.branetra.main.home.show.collection

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.map.Muster
import refresh.RefreshLayout
import viewmodel.CourseTopicCollectViewModel
import widget.EmptyView
import widget.ErrorFooter
import widget.ErrorView
import widget.LoadingFooter
import widget.NoMoreFooter
import widget.TitleBar
import widget.appClickable
import widget.observeLoadState
import widget.pagingItemsIndexed

/**
 * 合集列表页面
 * */
class ShowCollectionActivity : BaseComposeActivity() {

    /**
     * Assigned in ComposeScreen before ShowCollectScreen reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var showTopicCollectViewModel: CourseTopicCollectViewModel

    companion object {
        fun start(context: Context, topicId: Long) {
            val intent = Intent(context, ShowCollectionActivity::class.java)
            // The key must match the one read in ComposeScreen, or the screen gets the default 0
            // and stays blank.
            intent.putExtra("topicId", topicId)
            context.startActivity(intent)
        }
    }

    @Composable
    override fun ComposeScreen() {
        val mTopicId = intent.getLongExtra("topicId", 0L)
        // 0 is the default when the extra is absent, so a missing or zero id renders nothing at
        // all, not even the title bar.
        if (mTopicId != 0L) {
            showTopicCollectViewModel = CourseTopicCollectViewModel(mTopicId)
            ShowCollectScreen()
        }
    }

    @Composable
    fun CollectItem(muster: Muster) {
        // Each tile is a fixed 114dp tall; the 1dp bottom padding leaves a thin gap between grid
        // rows.
        Box(
            modifier = Modifier
                .padding(bottom = 1.dp)
                .fillMaxWidth()
                .height(114.dp)
                .appClickable { ShowCollectionDetailsActivity.start(this, muster) },
            contentAlignment = Alignment.Center
        ) {
            //封面图
            AsyncImage(
                model = muster.coverUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // A half-transparent black layer over the cover darkens it so the white title stays
            // readable on bright images.
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(0.5f)
                    .background(Color.Black)
            )
            // The Box centres this row; the title is cut to one line within 100dp and ends in an
            // ellipsis when longer.
            Row {
                Image(painter = painterResource(id = 2131231205), contentDescription = null)
                Text(
                    text = muster.title,
                    modifier = Modifier.width(100.dp),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // fileType 2 picks icon three, 1 picks icon two, and any other value, such as 0 or 5,
            // falls back to icon one.
            val iconRes = when (muster.fileType) {
                2 -> R.mipmap.icon_play_type_three
                1 -> R.mipmap.icon_play_type_two
                else -> R.mipmap.icon_play_type_one
            }
            // align(BottomEnd) overrides the Box's centring, so the 16dp icon sits 10dp in from
            // the right and bottom edges.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 10.dp, bottom = 10.dp)
                    .size(16.dp)
                    .align(Alignment.BottomEnd),
            )
        }
    }

    @Composable
    fun ShowCollectScreen() {
        Column(modifier = Modifier.fillMaxSize()) {
            TitleBar("所有合集", onBack = { finish() })
            val musters = showTopicCollectViewModel.detail.collectAsLazyPagingItems()
            var isRefreshing by remember { mutableStateOf(false) }

            // 1: empty view, 2: error view, 3: content
            var state by remember { mutableStateOf(3) }

            // Pulling down calls refresh on the paging items, which reloads from the first page.
            RefreshLayout(isRefreshing, { musters.refresh() }, Modifier.fillMaxSize()) {
                // With state 3, or any value other than 1 and 2, no overlay is drawn and only the
                // grid shows.
                when (state) {
                    1 -> EmptyView()
                    2 -> ErrorView()
                    else -> {}
                }
                // The pull indicator follows the paging refresh state, staying on while that load
                // is in progress.
                isRefreshing = musters.loadState.refresh is LoadState.Loading

                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // A null entry leaves its cell empty, since no tile is composed for it.
                    pagingItemsIndexed(musters) { _, item ->
                        if (item != null) {
                            CollectItem(item)
                        }
                    }
                    // Footers span the whole row and are only added once some items are loaded
                    observeLoadState(musters) { code ->
                        when (code) {
                            // Codes 1 and 2 only change state: with no items, code 1 shows the
                            // error view and code 2 the empty view; once any item is loaded both
                            // return to 3. Example: itemCount 0 and code 2 give state 1, so
                            // EmptyView shows.
                            1 -> state = if (musters.itemCount <= 0) 2 else 3
                            2 -> state = if (musters.itemCount <= 0) 1 else 3
                            3 -> if (musters.itemCount > 0) {
                                // maxLineSpan equals the two fixed columns here, so the footer
                                // fills a whole row instead of one cell.
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    LoadingFooter()
                                }
                            }
                            4 -> if (musters.itemCount > 0) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    // Tapping the footer calls retry, which repeats the paging
                                    // load that failed.
                                    ErrorFooter { musters.retry() }
                                }
                            }
                            5 -> if (musters.itemCount > 0) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    NoMoreFooter()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
