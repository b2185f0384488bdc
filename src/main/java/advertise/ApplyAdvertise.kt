/*
 * Runs the apply-for-advertising flow over two navigation destinations that share one
 * ApplyAdvertiseViewModel. The apply screen shows the target content and lists the four content
 * types. Picking a type opens a list of the user's own content of that type, and tapping an item
 * stores it as aim and pops back. Submitting posts the target id together with the chosen aim, and
 * finishes the activity on success.
 */
package advertise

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import utils.UserSession
import utils.toast
import com.branetra.map.ContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.contentOf
import network.contentPage
import theme.AppColors
import widget.EmptyView
import widget.TitleButton
import widget.TopBar
import widget.appClickable
import logger.AppLogger

/** 申请广告的两页：申请页，与按类型选自己的一条内容 */
enum class Routes {
    ApplyAdvertise, ContentType;

    /**
     * The route is the name of the enum constant; the content-type destination adds the type index
     * after it as a path segment.
     */
    fun route() = name
}

/** 内容的类型（Kotlin 端从 0 数起） */
private val contentTypes = listOf("随意秀", "小课", "我能", "我需")

/**
 * 在一条内容上申请广告：投放的是自己的一条内容（aim），POST /advertise 交给内容的作者审核
 */
class ApplyAdvertiseViewModel : ViewModel() {
    // loadContent sets this and apply reads it, so apply sends 0 unless loadContent has run first.
    private var contentId = 0L
    val content = MutableStateFlow<ContentBean?>(null)
    val failed = MutableStateFlow(false)
    val aim = MutableStateFlow<ContentBean?>(null)
    /** 选类型时自己的内容；null 为加载中 */
    val mine = MutableStateFlow<List<ContentBean>?>(null)
    val mineFailed = MutableStateFlow(false)

    fun loadContent(id: Long) {
        contentId = id
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/content/$id", "GET", emptyMap(), Map::class.java)
                }
                val data = result.data
                // A non-200 code or missing data counts as a failure, just as an exception does.
                if (result.code == 200 && data != null) content.value = contentOf(data) else failed.value = true
            } catch (e: Exception) {
                AppLogger.log("content $id failed", e)
                failed.value = true
            }
        }
    }

    fun loadMine(contentType: Int) {
        // Resetting to null first keeps the previous type's list from showing while the new one
        // loads, and it also clears an earlier failure.
        mine.value = null
        mineFailed.value = false
        viewModelScope.launch {
            try {
                mine.value = withContext(Dispatchers.IO) {
                    // The server counts types from 1 while the index here starts at 0, so index 1
                    // is sent as type 2. Only one page of up to 100 items is fetched, and a
                    // missing user id is sent as 0.
                    ApiClient.service.contentPage("/center/otherUserContent",
                        mapOf("id" to (UserSession.currentUserId ?: 0L), "type" to contentType + 1, "pageSize" to 100)).contents
                }
            } catch (e: Exception) {
                AppLogger.log("my contents failed", e)
                mineFailed.value = true
            }
        }
    }

    fun choose(bean: ContentBean) {
        aim.value = bean
    }

    fun apply(done: () -> Unit) {
        val params = mutableMapOf<String, Any>("contentId" to contentId)
        // aimId is added only when an item was chosen; otherwise the request carries contentId
        // alone.
        aim.value?.let { params["aimId"] = it.id }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { ApiClient.execute<Any?>("/advertise", "POST", params, Any::class.java) }
                if (result.code == 200) {
                    toast("已提交申请")
                    done()
                } else {
                    toast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.log("advertise failed", e)
                toast("网络错误")
            }
        }
    }
}

/** 一行字；给了 onClick 的可点 */
@Composable
internal fun Line(text: String, onClick: (() -> Unit)? = null) {
    // The click modifier comes before padding, so the padded area is part of the touch target.
    Text(text, color = AppColors.commonTextColor, modifier = Modifier.fillMaxWidth()
        .then(if (onClick != null) Modifier.appClickable(onClick = onClick) else Modifier).padding(16.dp))
}

/** 申请页：投放到哪条内容，选投放的内容，提交 */
@Composable
fun ApplyAdvertiseScreen(navController: NavController, viewModel: ApplyAdvertiseViewModel) {
    val activity = LocalContext.current as? Activity
    val content by viewModel.content.collectAsState()
    val failed by viewModel.failed.collectAsState()
    val aim by viewModel.aim.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "申请广告") { activity?.finish() }
        when {
            // failed takes precedence over content; while the load is pending, neither line
            // appears.
            failed -> Line("加载失败")
            content != null -> Line("投放到：${content?.details.orEmpty()}")
        }
        Text("选择投放的内容", color = AppColors.secondaryText, modifier = Modifier.padding(16.dp))
        // Each row navigates with its zero-based index, which ContentTypeScreen receives as
        // contentType.
        contentTypes.forEachIndexed { i, name -> Line(name) { navController.navigate("${Routes.ContentType.route()}/$i") } }
        aim?.let { Line("已选：${it.details.orEmpty()}") }
        // On success the whole activity closes, not just this destination.
        TitleButton(title = "提交申请") { viewModel.apply { activity?.finish() } }
    }
}

/** 自己的某类内容，点一条即选它投放 */
@Composable
fun ContentTypeScreen(viewModel: ApplyAdvertiseViewModel, navController: NavController, contentType: Int) {
    // The effect is keyed on contentType, so opening another type reloads the list while a plain
    // recomposition does not.
    LaunchedEffect(contentType) { viewModel.loadMine(contentType) }
    val mine by viewModel.mine.collectAsState()
    val failed by viewModel.mineFailed.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        // An index outside the known types shows an empty title.
        TopBar(title = contentTypes.getOrElse(contentType) { "" }) { navController.popBackStack() }
        when {
            failed -> Line("加载失败")
            mine?.isEmpty() == true -> EmptyView()
            else -> LazyColumn {
                items(mine.orEmpty()) { bean ->
                    Line(bean.details.orEmpty()) {
                        viewModel.choose(bean)
                        navController.popBackStack()
                    }
                }
            }
        }
    }
}
