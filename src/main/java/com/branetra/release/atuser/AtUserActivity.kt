/*
 * Shows a list of users to remind, grouped under sticky headers, and returns the picked users to
 * the calling screen as JSON. The activity reads two state flows from AtUserViewModel: groups,
 * whose entries pair a Char key with a list of users, and selected, the current picks. Row taps go
 * to viewModel.select, and each new value either flow emits redraws the screen. load runs in
 * onStart, so data is requested each time the screen becomes visible.
 */
package com.branetra.release.atuser

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.main.tower.im.AtUserBean
import theme.AppColors
import theme.appShapes
import theme.fontSizes
import util.Serializers
import viewmodel.AtUserViewModel
import widget.ButtonLabel
import widget.CustomActionBar
import widget.click

class AtUserActivity : BaseComposeActivity() {
    /**
     * viewModels() ties the view model to this activity, so its state outlives configuration
     * changes such as rotation.
     */
    private val viewModel:AtUserViewModel by viewModels()

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun ComposeScreen() {
        // collectAsState recomposes this screen on every emission; a null groups value leaves the
        // list empty.
        val groups = viewModel.groups.collectAsState().value
        val selected = viewModel.selected.collectAsState().value
        Column(modifier = Modifier.fillMaxSize()) {
            // Leaving through the back action finishes without setResult, so the caller gets
            // RESULT_CANCELED and no list.
            CustomActionBar(title = "提醒谁看", backgroundColor = AppColors.background, onClick = {
                finish()
            }, trailing = {
                ButtonLabel(
                    text = "完成${selected.size}/10",
                    width = 70.dp,
                    contentPadding = PaddingValues(horizontal = 10.dp)
                ) {
                    val intent = Intent()
                    // The current selection is sent as one JSON string under "at_user_list", and
                    // RESULT_OK tells the caller to read it.
                    val array = Serializers.toJson(selected)
                    intent.putExtra("at_user_list", array)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            })
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // One sticky header per group key, followed by the users of that group
                groups?.forEach { map ->
                    stickyHeader(key = map.key) {
                        StickyHeader(map.key.toString())
                    }
                    // Item keys come from item.id and must be unique across the whole LazyColumn,
                    // not just within one group, because Compose rejects duplicate keys.
                    itemsIndexed(map.value, key = { _, item -> item.id }) { index, bean ->
                        FriendRadio(map.key, index, bean)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Calling load here instead of in onCreate also reloads when the user returns from another
        // activity.
        viewModel.load()
    }

    /**
     * The group key and the index within that group go to select along with the bean, so the view
     * model can find the tapped entry without searching every group.
     */
    @Composable
    private fun FriendRadio(title: Char, index: Int, bean: AtUserBean) {
        Box(
            modifier = Modifier
                .height(52.dp)
                .fillMaxWidth()
                .background(Color.White)
                .padding(12.dp, 0.dp)
                .click(onClick = {
                    viewModel.select(title, index, bean)
                }),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null isChecked counts as unchecked, so the empty radio icon is shown.
                Image(
                    painter = painterResource(id = if (bean.isChecked
                            ?: false) R.drawable.icon_select else R.drawable.icon_unselect),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    contentScale = ContentScale.Crop
                )
                // Coil loads headUrl in the background; the avatar shape is filled with the
                // background colour until the image arrives or if it fails.
                AsyncImage(
                    model = bean.headUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(10.dp, 0.dp)
                        .size(30.dp)
                        .clip(appShapes.avatar)
                        .background(AppColors.background),
                    contentScale = ContentScale.Crop
                )
                Text(
                    text = bean.nickname,
                    color = Color.Black,
                    fontSize = fontSizes.medium
                )
            }
            // The 1dp spacer is aligned to the bottom of the 52dp row, where it acts as a divider
            // inside the 12dp side padding.
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(AppColors.background)
                    .align(Alignment.BottomCenter)
            )
        }
    }

    @Composable
    private fun StickyHeader(title: String) {
        // The header has a white background, so rows that scroll beneath it stay hidden while it
        // is pinned.
        Box(
            modifier = Modifier
                .height(36.dp)
                .fillMaxWidth()
                .background(Color.White)
                .padding(12.dp, 0.dp),
            contentAlignment = Alignment.CenterStart,
            content = {
                Text(
                    text = title,
                    color = AppColors.secondaryText,
                    fontSize = fontSizes.medium,
                )
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(AppColors.background)
                        .align(Alignment.BottomCenter)
                )
            })
    }
}
