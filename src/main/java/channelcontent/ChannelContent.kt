/*
 * Shows one channel's content under a row of sibling channels. Bundle.Show reads the chosen
 * channel and its siblings from the bundle, keeps the selected one in state, and asks
 * ChannelContentViewModel to load whenever the selected id changes. The view model publishes a
 * numeric state and the content list, which ContentList renders. Tapping a row opens the media
 * viewer with the whole list.
 */
package channelcontent

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.branetra.main.home.ChannelBean
import com.branetra.map.ContentBean
import com.branetra.media.show.ShowMediaAndInfoActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.buildMediaPage
import network.ApiClient
import network.contentPage
import widget.TitleBar
import logger.AppLogger

/**
 * 一个频道的内容（/channel/content/page）
 */
class ChannelContentViewModel : ViewModel() {

    /** 1 加载中，2 无内容，3 失败，4 有内容 */
    val state = MutableStateFlow(1)

    val contents = MutableStateFlow<List<ContentBean>>(emptyList())

    private var loadJob: Job? = null

    fun load(channelId: Long) {
        // The state goes back to 1 but contents is not cleared, so during a reload the previous
        // rows stay under the loading text.
        state.value = 1
        // Cancelling the previous load stops a slow answer for an earlier channel from overwriting
        // the current one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    ApiClient.service.contentPage("/channel/content/page", mapOf("id" to channelId))
                }
                contents.value = page.contents
                // An empty page is state 2, otherwise state 4.
                state.value = if (page.contents.isEmpty()) 2 else 4
            } catch (e: Exception) {
                // A cancelled load is rethrown, so it neither logs nor switches to the failure
                // state 3.
                if (e is CancellationException) throw e
                AppLogger.log("channel contents failed", e)
                contents.value = emptyList()
                state.value = 3
            }
        }
    }
}

/**
 * 频道内容页：上方是同组的频道（CHANNEL_LIST），选中的是 CHANNEL_BEAN；下方是选中频道的内容
 */
@Composable
fun Bundle.Show() {
    // Without a CHANNEL_BEAN nothing is drawn. A missing CHANNEL_LIST just leaves the channel row
    // empty.
    val channel = getParcelable<ChannelBean>("CHANNEL_BEAN") ?: return
    val channels = getParcelableArrayList<ChannelBean>("CHANNEL_LIST").orEmpty()
    val activity = LocalContext.current as? Activity
    val viewModel: ChannelContentViewModel = viewModel()
    var selected by remember { mutableStateOf(channel) }
    // Keyed on the id, so the load runs on first composition and again only when another channel
    // is selected.
    LaunchedEffect(selected.id) { viewModel.load(selected.id) }
    Column(Modifier.fillMaxSize()) {
        TitleBar(selected.name, onBack = { activity?.finish() })
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            channels.forEach { bean ->
                Text(bean.name, color = if (bean.id == selected.id) Color.Black else Color.Gray,
                    modifier = Modifier.clickable { selected = bean }.padding(12.dp))
            }
        }
        // Retry reloads whichever channel is selected at the time of the tap.
        ContentList(selected.id, viewModel.state.collectAsState().value, viewModel.contents.collectAsState().value) { viewModel.load(selected.id) }
    }
}

/**
 * 内容列表与它的加载状态：加载中、暂无内容、加载失败（点击重试）；点一条从它起播放频道 channel 的内容
 */
@Composable
fun ContentList(channel: Long, state: Int, contents: List<ContentBean>, onRetry: () -> Unit) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // State 4, or any other unlisted value, shows no status line, only the rows.
        when (state) {
            1 -> Text("加载中…", Modifier.padding(16.dp))
            2 -> Text("暂无内容", Modifier.padding(16.dp))
            3 -> Text("加载失败，点击重试", Modifier.clickable { onRetry() }.padding(16.dp))
            else -> {}
        }
        contents.forEachIndexed { index, content ->
            Column(Modifier.fillMaxWidth().clickable {
                // The page count rounds up to pages of ten: 23 items give 3 and 10 give 1. The
                // tapped index and the channel id travel with the list.
                ShowMediaAndInfoActivity.launchWithChannel(context,
                    buildMediaPage(index, (contents.size + 9) / 10, ArrayList(contents)).apply { putLong("channel_id", channel) })
            }.padding(12.dp)) {
                Text(content.details ?: "")
                Text(content.user?.nickname ?: "", color = Color.Gray)
            }
            Divider()
        }
    }
}
