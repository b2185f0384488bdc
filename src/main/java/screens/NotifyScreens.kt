/*
 * Reservation detail and cancel-result screens reached from the messages page, with their own view
 * model. loadReserve fetches by id and sets a three-value loadState that ReserveDetail switches
 * on. cancel posts the id, reloads the reservation, then calls the caller's callback, which leads
 * to the result screen. Both screens read the same reserve flow, so when they share one view model
 * the result page shows the reloaded reservation.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import utils.showToast
import com.branetra.reserve.ReserveInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.courseRequest
import theme.AppColors
import widget.LoadingPage
import widget.TitleBar
import logger.AppLogger

/** 消息页（NotifyMessageActivity）里的路由 */
sealed class Screen(val route: String) {
    object NotifyMessage : Screen("notify_message")
    object ReserveDetail : Screen("reserve_detail")
    object ReserveResult : Screen("reserve_result")
}

/** 消息里的一条预约：读取、取消 */
class ReserveViewModel : ViewModel() {
    /** 0 读取中，1 已读到，2 读取失败 */
    val loadState = MutableStateFlow(0)
    val reserve = MutableStateFlow<ReserveInfoBean?>(null)

    fun loadReserve(id: Long) {
        // Reset to loading on every call, including the reload after cancelling, so the detail
        // screen shows the loading page meanwhile.
        loadState.value = 0
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    ApiClient.execute<ReserveInfoBean?>("/reserve/$id", "GET", emptyMap(), ReserveInfoBean::class.java)
                }
                // Stored before the code is checked, so a non-200 reply still replaces the old
                // reservation with whatever data it carried.
                reserve.value = result.data
                // Counts as loaded only with code 200 and data present; a 200 with null data sets
                // 2 without a toast.
                loadState.value = if (result.code == 200 && result.data != null) 1 else 2
                if (result.code != 200) showToast(result.msg)
            } catch (e: Exception) {
                AppLogger.exception(e)
                loadState.value = 2
                showToast("网络异常，请稍后重试")
            }
        }
    }

    /** 取消这条预约，成功后调用 onDone */
    fun cancel(onDone: () -> Unit) {
        val id = reserve.value?.id ?: return
        viewModelScope.courseRequest({ ApiClient.execute<Any?>("/reserve/cancel", "POST", mapOf("id" to id), Any::class.java) }) {
            // Reloads before onDone, so the result screen sees the new state once the reload
            // lands.
            loadReserve(id)
            onDone()
        }
    }
}

/**
 * Indexed by state: 0 awaiting payment, 1 paid, 2 cancelled.
 */
private val reserveStates = listOf("待支付", "已支付", "已取消")

@Composable
private fun ReserveInfo(bean: ReserveInfoBean) {
    Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
        Text(bean.details)
        Text("预约人：${bean.connectPeople}  ${bean.connectPhone}", color = AppColors.secondaryText)
        Text("服务时间：${bean.reservationDate}", color = AppColors.secondaryText)
        Text("服务地址：${bean.specificLocation}", color = AppColors.secondaryText)
        bean.remark?.takeIf { it.isNotEmpty() }?.let { Text("备注：$it", color = AppColors.secondaryText) }
        // A state outside 0 to 2 shows no status text.
        Text(reserveStates.getOrElse(bean.state) { "" }, color = AppColors.primary)
    }
}

/**
 * 预约详情：读取中、读取失败（返回调用 onBack）或预约本身；未取消的可以取消，取消后调用 onResult
 */
@Composable
fun ReserveDetail(viewModel: ReserveViewModel, onBack: () -> Unit, onResult: () -> Unit) {
    val state by viewModel.loadState.collectAsState()
    val bean by viewModel.reserve.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("预约详情", onBack = onBack)
        when {
            state == 0 -> LoadingPage()
            // A null reservation also takes this branch, so bean is non-null in the branch below.
            state == 2 || bean == null -> Button(onBack, Modifier.padding(16.dp)) { Text("加载失败，返回") }
            else -> {
                ReserveInfo(bean!!)
                // State 2 is cancelled; every other state offers cancelling.
                if (bean!!.state != 2) {
                    Button({ viewModel.cancel(onResult) }, Modifier.fillMaxWidth().padding(16.dp)) { Text("取消预约") }
                }
            }
        }
    }
}

/** 取消的结果：预约已取消，完成后回到消息列表 */
@Composable
fun ReserveResultScreen(viewModel: ReserveViewModel, navController: NavController) {
    val bean by viewModel.reserve.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("预约结果") { navController.popBackStack() }
        Text("预约已取消", Modifier.padding(16.dp))
        bean?.let { ReserveInfo(it) }
        // Pops back to the message list and keeps it, since the inclusive flag is false.
        Button({ navController.popBackStack(Screen.NotifyMessage.route, false) }, Modifier.fillMaxWidth().padding(16.dp)) { Text("完成") }
    }
}
