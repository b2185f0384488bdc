/*
 * Two channel screens. ChannelTopicsScreen receives the channel, the paged topics and the topic
 * count from its caller. It draws every loaded topic in one scrolling Column instead of a lazy
 * list, and reading items by index is what makes paging fetch further pages. ChannelDetailScreen
 * gets a ChannelContentViewModel, loads the channel's contents by id and hands the state and the
 * list to ContentList. Its retry callback loads the same id again.
 */
package showchannel

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import channelcontent.ChannelContentViewModel
import channelcontent.ContentList
import com.branetra.main.home.ChannelBean
import com.branetra.main.home.TopicBean
import com.branetra.topic.ShowTopicActivity
import nav.ShowRoute
import widget.TitleBar

/**
 * 频道首页：频道名、简介和话题数，“频道内容”进入详情，下方逐页列出频道里的话题，点话题进入话题页
 */
@Composable
fun ChannelTopicsScreen(navController: NavController, channel: ChannelBean, showChannels: LazyPagingItems<TopicBean>, count: State<Int>) {
    // The safe cast means that with no Activity context, back and topic clicks do nothing instead
    // of crashing.
    val activity = LocalContext.current as? Activity
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TitleBar(channel.name, onBack = { activity?.finish() })
        channel.details?.let { Text(it, Modifier.padding(12.dp)) }
        Text("${count.value}个话题", Modifier.padding(12.dp), color = Color.Gray)
        Text("频道内容", Modifier.clickable { navController.navigate(ShowRoute.Detail.route) }.padding(12.dp))
        Divider()
        // The when has no else branch. While the first page is loading nothing is shown here, only
        // the error or empty message once one applies.
        when {
            showChannels.loadState.refresh is LoadState.Error ->
                Text("加载失败，点击重试", Modifier.clickable { showChannels.retry() }.padding(16.dp))
            // Checking NotLoading keeps 暂无话题 from flashing during the first load, when itemCount
            // is still 0.
            showChannels.loadState.refresh is LoadState.NotLoading && showChannels.itemCount == 0 ->
                Text("暂无话题", Modifier.padding(16.dp))
        }
        // Indexing showChannels tells paging which item is being read. Reaching the last loaded
        // items requests the next page, and null placeholders are skipped.
        for (index in 0 until showChannels.itemCount) {
            val topic = showChannels[index] ?: continue
            Column(Modifier.fillMaxWidth().clickable { activity?.let { ShowTopicActivity.start(it, topic) } }.padding(12.dp)) {
                Text("#${topic.name}")
                Text("${topic.contentNum ?: 0}条内容", color = Color.Gray)
            }
        }
        // A failed next page shows a retry line under the list. retry() runs the failed load
        // again.
        if (showChannels.loadState.append is LoadState.Error) {
            Text("加载失败，点击重试", Modifier.clickable { showChannels.retry() }.padding(16.dp))
        }
    }
}

/**
 * 频道详情：频道里的内容
 */
@Composable
fun ChannelDetailScreen(channel: Long, navController: NavController) {
    // Gets the view model from the current ViewModelStoreOwner, so it outlives recomposition.
    val viewModel: ChannelContentViewModel = viewModel()
    // Keyed on the channel id, so the contents load again only when the id changes.
    LaunchedEffect(channel) { viewModel.load(channel) }
    Column(Modifier.fillMaxSize()) {
        TitleBar("频道内容", onBack = { navController.popBackStack() })
        ContentList(channel, viewModel.state.collectAsState().value, viewModel.contents.collectAsState().value) { viewModel.load(channel) }
    }
}
