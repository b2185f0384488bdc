/*
 * Shows a paged list of evaluations for one content item, opened through start with a content id
 * passed as an intent extra. ComposeScreen reads that id, builds an EvaluationRepository for it
 * and collects its evaluations as lazy paging items. Each non-null entry is drawn as a card by
 * EvaluationItem, and then a status row is chosen from the paging load state. A card shows the
 * reviewer's avatar, nickname and creation time, a five-star row derived from the score, and the
 * text, and tapping the avatar opens that user's info screen.
 */
package com.branetra.media.ican

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed

import coil.compose.AsyncImage

import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.course.content.EvaluationBean
import com.branetra.user.UserInfoActivity

import evaluation.EvaluationRepository

import theme.AppColors
import theme.fontSizes

import widget.LoadErrorItem
import widget.PageEmptyItem
import widget.PageLoadingItem
import widget.PageLoadingMoreItem
import widget.PageNoMoreItem
import widget.TitleBar
import widget.appClickable
import widget.observeLoadState

class ICanEvaluationActivity : BaseComposeActivity() {
    companion object {
        /**
         * Returns without doing anything when context is null; contentId is stored under the
         * "contentId" extra that ComposeScreen reads back.
         */
        fun start(context: Context?, contentId: Long) {
            context ?: return
            Intent(context, ICanEvaluationActivity::class.java).apply {
                putExtra("contentId", contentId)
            }.let {
                context.startActivity(it)
            }
        }
    }

    @Composable
    override fun ComposeScreen() {
        // The repository is built during composition, and the id falls back to 0L when the extra
        // is missing.
        val bean =
            EvaluationRepository(intent.getLongExtra("contentId", 0L)).evaluations()
                .collectAsLazyPagingItems()
        Scaffold(
            Modifier.fillMaxSize(), topBar = {
                TitleBar(
                    "评价", onBack = {
                        finish()
                    }
                )
            }, backgroundColor = AppColors.background
        ) { paddingValue ->
            LazyColumn(
                Modifier
                    .padding(paddingValue)
                    .fillMaxSize()
            ) {
                // Entries are keyed by their hashCode; null placeholders render nothing, and each
                // present item gets 10dp of spacing above its card.
                itemsIndexed(bean, key = { _, item -> item.hashCode() }) { _, item ->
                    if (item != null) {
                        Spacer(Modifier.padding(top = 10.dp))
                        EvaluationItem(item)
                    }
                }
                // Loading, empty, error and end-of-list rows depend on the paging state and item count
                observeLoadState(bean) { state ->
                    when (state) {
                        // The full-page loading and empty rows appear only while the list has no
                        // items, while the loading-more, error and no-more rows appear only once
                        // items exist, so any state outside its matching case adds no row.
                        1 -> if (bean.itemCount <= 0) item { PageLoadingItem() }
                        2 -> if (bean.itemCount <= 0) item { PageEmptyItem() }
                        3 -> if (bean.itemCount > 0) item { PageLoadingMoreItem() }
                        // The error row's retry action asks the paging items to retry the failed
                        // load.
                        4 -> if (bean.itemCount > 0) item { LoadErrorItem { bean.retry() } }
                        5 -> if (bean.itemCount > 0) item { PageNoMoreItem() }
                    }
                }
            }
        }
    }

    @Composable
    private fun EvaluationItem(it: EvaluationBean) {
        val context = LocalContext.current
        // Card height is capped at 120dp, so a long content text can be cut off.
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = 120.dp)
                .background(Color.White)
                .padding(10.dp)
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    it.user.headUrl, contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .appClickable {
                            UserInfoActivity.start(context, it.user.id)
                        },
                    contentScale = ContentScale.Crop
                )
                // The nickname takes the remaining width through weight and ends in an ellipsis,
                // which keeps the creation time at its natural width at the right end.
                Text(
                    it.user.nickname,
                    Modifier
                        .padding(horizontal = 5.dp)
                        .weight(1.0f),
                    fontSize = fontSizes.body,
                    overflow = TextOverflow.Ellipsis
                )
                Text(it.createTime, color = AppColors.secondaryText, fontSize = fontSizes.body)
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp)
            ) {
                var count = it.score
                // Score is out of ten: two points per full star, an odd remainder shows a half star
                repeat(5) {
                    // Inside repeat, it is the star index 0 to 4 and shadows the bean. For a score
                    // of 7, count / 2 is 3, so indexes 0 to 2 are full stars. Index 3 is a half
                    // star because 7 % 2 is 1, and index 4 is empty. A score of 10 gives five full
                    // stars and 0 gives five empty ones.
                    if (it < count / 2) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_black_star),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.padding(end = 5.dp))
                    } else {
                        if (it == count / 2 && count % 2 == 1) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_half_horizontal_star),
                                contentDescription = null
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.drawable.icon_horizontal_star),
                                contentDescription = null
                            )
                        }
                        // Full stars are followed by 5dp of spacing, while half and empty stars
                        // get 10dp.
                        Spacer(modifier = Modifier.padding(end = 10.dp))
                    }
                }
            }
            // A null content is shown as an empty string.
            Text(
                it.content ?: "", modifier = Modifier.fillMaxWidth(),
                fontSize = fontSizes.body
            )
        }
    }
}
