/*
 * Lists the view model's messages, refreshing once when the screen enters composition and
 * recomposing whenever the messages flow changes. Tapping a row routes by the first matching case.
 * Reservation events navigate to the reservation detail route, and attached content opens
 * directly. Collections of type 0 or 1 open their detail pages; otherwise an aimId triggers a
 * fetch of that content before opening it. A row matching none of these does nothing.
 */
package message

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.branetra.course.content.CourseContentActivity
import com.branetra.main.home.show.collection.ShowCollectionDetailsActivity
import com.branetra.notify.NotifyMessageBean
import network.ApiClient
import network.contentOf
import network.courseRequest
import navigation.openContent
import screens.Screen
import theme.AppColors
import theme.fontSizes
import widget.EmptyPage
import widget.TitleBar
import widget.click

/** 预约的消息：eventId 是预约单的 id（排在 MessageApi 的五类通知 0..4 之后） */
const val RESERVE_EVENT = 5

/**
 * 消息通知：我的消息，新的在前（未读的加粗）。点一条：预约打开预约详情，合集打开合集，
 * 其余打开所在的内容（没有内容的不动）。
 */
@Composable
fun MessageScreen(viewModel: MessageViewModel, navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the refresh runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    val messages by viewModel.messages.collectAsState()
    fun open(m: NotifyMessageBean) {
        val muster = m.master
        // Order matters: a reservation message goes to its detail even if it carries content, and
        // content wins over a collection.
        when {
            m.event == RESERVE_EVENT -> navController.navigate("${Screen.ReserveDetail.route}/${m.eventId}")
            m.content != null -> openContent(context, m.content)
            muster != null && muster.type == 0 -> ShowCollectionDetailsActivity.start(context, muster)
            muster != null && muster.type == 1 -> CourseContentActivity.start(context, muster.id)
            // This case needs a network round trip. The content opens only when the response has
            // data, converted with contentOf as in PlayerViewModel.
            m.aimId != null -> scope.courseRequest({
                ApiClient.execute<Map<String, Any?>?>("/content/${m.aimId}", "GET", emptyMap(), Map::class.java)
            }) { bean -> bean.data?.let { openContent(context, contentOf(it)) } }
        }
    }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("消息通知") { (context as? Activity)?.finish() }
        // The empty placeholder is drawn above the list, which is still present but empty.
        if (messages.isEmpty()) EmptyPage()
        LazyColumn(Modifier.fillMaxSize()) {
            // Message ids are used as keys, so they must be unique; Compose rejects duplicate keys
            // in a lazy list.
            items(messages, key = { it.id }) { m ->
                Column(Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).click { open(m) }.padding(16.dp, 10.dp)) {
                    Text(m.contentText.orEmpty(), fontWeight = if (m.isRead == 0) FontWeight.Bold else FontWeight.Normal)
                    Text(m.createTime, fontSize = fontSizes.small, color = AppColors.secondaryText)
                }
            }
        }
    }
}
