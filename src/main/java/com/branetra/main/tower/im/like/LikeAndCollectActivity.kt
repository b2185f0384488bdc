/*
 * Shows a paged, full-screen list of like and collect interactions under a top bar whose back
 * action finishes the activity. The view model's pages flow becomes lazy paging items, and each
 * loaded item is drawn as an InteractiveItem. Tapping the chat opens its content through
 * ContentRouter. Tapping the place opens a collection or course screen, chosen by the muster type.
 */
package com.branetra.main.tower.im.like

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.items
import com.branetra.base.BaseComposeActivity
import com.branetra.course.content.CourseContentActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import components.InteractiveItem
import router.ContentRouter
import theme.AppColors
import utils.DimenUtils
import viewmodel.LikeAndCollectViewModel
import widget.TopBar

class LikeAndCollectActivity:BaseComposeActivity() {
    @Composable
    override fun ComposeScreen() {
        LikeAndCollectScreen()
    }

    @Composable
    fun LikeAndCollectScreen(viewModel: LikeAndCollectViewModel = viewModel()){
        val context = LocalContext.current
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TopBar("赞和收藏", onBackClick = {
                    finish()
                })
            },
            backgroundColor = AppColors.background()
        ){
            // Entries not yet loaded arrive as null, and the let below draws nothing for them.
            val pagingItems = viewModel.pages.collectAsLazyPagingItems()
            LazyColumn(modifier = Modifier.padding(it).fillMaxSize()) {
                // Each row is keyed by id so its state stays with it across reloads; ids repeated
                // across pages would make LazyColumn fail.
                items(pagingItems, key = { it.id }) { bean ->
                    bean?.let {
                        InteractiveItem(
                            chat = it,
                            onChatClick = {
                                // A missing content means it has been deleted
                                it.content?.let { content -> ContentRouter.open(context, content) }
                                    ?: DimenUtils.showToast("该内容已被删除")
                            },
                            onPlaceClick = {
                                it.muster?.let { muster ->
                                    when(muster.type){
                                        // Type 0 passes the whole muster, while type 1 passes only
                                        // its id; any other type, or a null muster, does nothing
                                        // on click.
                                        0 -> ShowCollectionDetailsActivity.start(this@LikeAndCollectActivity, muster)
                                        1 -> CourseContentActivity.start(this@LikeAndCollectActivity, muster.id)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
