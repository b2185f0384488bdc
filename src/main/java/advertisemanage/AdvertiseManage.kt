/*
 * Lets a content author review the advertisement requests on one content item. AdvertiseViewModel
 * loads them as soon as it is created, through contentAdverts, which AdvertiseDialog also uses.
 * The list screen stores a selection and navigates to the details screen, which reads that
 * selection, so both destinations need the same ViewModel instance. Answering sends the new state
 * with PUT, then reloads the list and pops back.
 */
package advertisemanage

import advertise.Line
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import utils.toast
import com.branetra.base.BaseBean
import com.branetra.media.advertise.AdvertiseDetailsBean
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import theme.AppColors
import widget.TitleButton
import widget.TopBar
import widget.appClickable
import logger.AppLogger

/** 广告管理的两页：列表与详情 */
enum class AdvertiseRoute(val route: String) {
    AdvertiseList("advertise_list"),
    AdvertiseDetails("advertise_details")
}

/**
 * 0 is shown as pending and 1 as approved; any other value is shown as rejected.
 */
private fun stateText(state: Int) = when (state) {
    0 -> "待审核"
    1 -> "已通过"
    else -> "已拒绝"
}

/** 一条内容上申请的广告 */
internal fun contentAdverts(contentId: Long): BaseBean<List<AdvertiseDetailsBean>?> = ApiClient.execute("/advertise/content", "GET",
    mapOf("contentId" to contentId), Types.newParameterizedType(List::class.java, AdvertiseDetailsBean::class.java))

/**
 * 一条内容上申请的广告（/advertise/content），作者通过或拒绝（PUT /advertise）
 */
class AdvertiseViewModel(private val contentId: Long) : ViewModel() {
    /** null 为加载中 */
    val adverts = MutableStateFlow<List<AdvertiseDetailsBean>?>(null)
    // This becomes true after any failed load and returns to false only when a later load
    // succeeds.
    val failed = MutableStateFlow(false)
    val selected = MutableStateFlow<AdvertiseDetailsBean?>(null)

    // The first load starts when the ViewModel is created, so the screens call load themselves
    // only to retry.
    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { contentAdverts(contentId) }
                // A non-200 code becomes an exception so it takes the failure path.
                if (result.code != 200) throw java.io.IOException(result.msg)
                failed.value = false
                adverts.value = result.data.orEmpty()
            } catch (e: Exception) {
                AppLogger.log("adverts failed", e)
                failed.value = true
            }
        }
    }

    fun select(advert: AdvertiseDetailsBean) {
        selected.value = advert
    }

    /** state 1 通过、2 拒绝 */
    fun answer(state: Int, done: () -> Unit) {
        // If no advert is selected, nothing is sent.
        val advert = selected.value ?: return
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.execute<Any?>("/advertise", "PUT", mapOf("id" to advert.id, "state" to state), Any::class.java)
                }
                if (result.code == 200) {
                    // The list is reloaded before leaving so the list screen shows the new state.
                    // selected still holds the object from before the answer.
                    load()
                    done()
                } else {
                    toast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.log("advertise answer failed", e)
                toast("网络错误")
            }
        }
    }
}

@Composable
fun AdvertiseListScreen(navController: NavController, viewModel: AdvertiseViewModel) {
    val activity = LocalContext.current as? Activity
    val adverts by viewModel.adverts.collectAsState()
    val failed by viewModel.failed.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "广告管理") { activity?.finish() }
        when {
            // failed is checked first, so the retry row replaces any list loaded earlier.
            failed -> Line("加载失败，点击重试") { viewModel.load() }
            adverts?.isEmpty() == true -> Line("暂无广告")
            else -> LazyColumn {
                items(adverts.orEmpty()) { advert ->
                    Column(Modifier.fillMaxWidth().appClickable {
                        // The selection is set before navigating so the details screen finds it.
                        viewModel.select(advert)
                        navController.navigate(AdvertiseRoute.AdvertiseDetails.route)
                    }.padding(16.dp)) {
                        Text("${advert.title}  ${stateText(advert.state)}", color = AppColors.commonTextColor)
                        Text(advert.user.nickname, color = AppColors.secondaryText)
                    }
                }
            }
        }
    }
}

@Composable
fun AdvertiseDetailsScreen(navController: NavController, viewModel: AdvertiseViewModel) {
    val advert by viewModel.selected.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "广告详情") { navController.popBackStack() }
        advert?.let { a ->
            Line(a.title)
            a.price?.let { Line("${it}塔币") }
            Line("申请人：${a.user.nickname}")
            Line("申请时间：${a.createTime}")
            Line(stateText(a.state))
            // The approve and reject buttons appear only for a pending request, whose state is 0.
            if (a.state == 0) {
                TitleButton(title = "通过") { viewModel.answer(1) { navController.popBackStack() } }
                TitleButton(title = "拒绝") { viewModel.answer(2) { navController.popBackStack() } }
            }
        }
    }
}
