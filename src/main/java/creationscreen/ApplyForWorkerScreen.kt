/*
 * Creator hub ViewModel and Compose screen. CreationViewModel fetches the worker record into
 * status and hasCard, and the result blocks of apply and submitCard call load again so the screen
 * picks up the new state. loadContents flattens the user's content list into id and text pairs,
 * and delete reloads that list afterwards. The screen starts load on first composition, collects
 * status and hasCard, and navigates to the card and content routes through the NavController.
 */
package creationscreen

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.showToast
import com.branetra.creation.CardBean
import com.branetra.creation.CreationCenterActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.ApiClient
import network.applyWorker
import network.courseRequest
import network.deleteContent
import network.myContents
import network.submitCard
import network.worker
import theme.AppColors
import widget.TitleButton
import widget.TopBar

/** 创作中心：创作者状态、实名认证、我的内容 */
class CreationViewModel : ViewModel() {
    private val _status = MutableStateFlow<String?>(null)
    val status: StateFlow<String?> = _status
    private val _hasCard = MutableStateFlow(false)
    val hasCard: StateFlow<Boolean> = _hasCard
    /** 我的内容：id 与文字 */
    private val _contents = MutableStateFlow<List<Pair<String, String>>?>(null)
    val contents: StateFlow<List<Pair<String, String>>?> = _contents

    fun load() {
        viewModelScope.courseRequest({ ApiClient.service.worker() }) {
            // A missing status becomes "0", which the screen shows as the apply button; any value
            // other than "0" or "1" shows neither text nor button.
            _status.value = it.data?.get("status")?.toString() ?: "0"
            // True whenever the card key is present with a non-null value.
            _hasCard.value = it.data?.get("card") != null
        }
    }

    fun apply() {
        viewModelScope.courseRequest({ ApiClient.service.applyWorker() }) {
            showToast("申请已提交")
            load()
        }
    }

    fun submitCard(card: CardBean, onDone: () -> Unit) {
        viewModelScope.courseRequest({ ApiClient.service.submitCard(card) }) {
            showToast("实名认证已提交")
            load()
            // load is started but not awaited before onDone runs.
            onDone()
        }
    }

    /**
     * The suppression covers the unchecked casts of the list and the inner content maps.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadContents() {
        viewModelScope.courseRequest({ ApiClient.service.myContents() }) { result ->
            val items = result.data?.get("contents") as? List<Map<String, Any?>>
            _contents.value = items.orEmpty().mapNotNull { item ->
                val c = item["content"] as? Map<String, Any?> ?: return@mapNotNull null
                c["id"].toString() to (c["details"] ?: "").toString()
            }
        }
    }

    fun delete(id: String) {
        // Reloads the content list in the delete request's result block.
        viewModelScope.courseRequest({ ApiClient.service.deleteContent(id) }) { loadContents() }
    }
}

/**
 * Full-width white clickable row; the 1dp top padding comes before the background, so a 1dp strip
 * of the parent background separates the rows.
 */
@Composable
internal fun Row(text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).clickable(onClick = onClick).padding(16.dp)
    )
}

/** 创作中心首页：申请成为创作者（先实名认证），以及实名认证、内容管理入口 */
@Composable
fun ApplyForWorkerScreen(navController: NavController, viewModel: CreationViewModel = viewModel()) {
    // The cast requires the composition to be hosted directly by an Activity context.
    val activity = LocalContext.current as Activity
    val status by viewModel.status.collectAsState()
    val hasCard by viewModel.hasCard.collectAsState()
    // LaunchedEffect(Unit) runs load once when the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "创作中心") { activity.finish() }
        Row(if (hasCard) "实名认证（已提交）" else "实名认证") { navController.navigate(CreationCenterActivity.ROUTE_CARD_ID) }
        Row("内容管理") { navController.navigate(CreationCenterActivity.ROUTE_CONTENT_MANAGER) }
        // While status is still null, before load returns, neither branch shows.
        when (status) {
            "1" -> Text("已申请成为创作者", color = AppColors.secondaryText, modifier = Modifier.padding(20.dp))
            "0" -> TitleButton(title = "申请成为创作者") { viewModel.apply() }
        }
    }
}
