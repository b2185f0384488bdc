/*
 * Shows the My Orders screen: a Compose list fed by OrderListViewModel, which loads the first page
 * of orders each time the screen resumes. The composable watches the lifecycle for ON_RESUME and
 * collects the orders flow. It then shows an empty hint, a list of cards, or only the top bar
 * while the list is still null. orderStatusText turns each order's status code into its label, and
 * tapping a card opens the order detail screen.
 */
package orderui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import utils.showToast
import com.branetra.order.OrderBean
import com.branetra.order.details.OrderDetailsActivity
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.shopMoshi
import network.orders
import theme.AppColors
import theme.fontSizes
import widget.TopBar
import logger.AppLogger

/** 订单状态的文字 */
fun orderStatusText(status: Int) = when (status) {
    // Status 0 shows the awaiting-payment label, 1 the completed label and 2 the cancelled label.
    // Any other code shows an empty label instead of failing.
    0 -> "待支付"
    1 -> "已完成"
    2 -> "已取消"
    else -> ""
}

/**
 * 我的订单：每次回到页面时重新加载，点一单进入订单详情。
 */
@Composable
fun OrderContent(viewModel: OrderListViewModel = viewModel()) {
    // The cast requires the composable to sit in an Activity, which the top bar finishes and the
    // cards start the detail screen from.
    val activity = LocalContext.current as Activity
    val orders by viewModel.orders.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer moves if the owner changes. onDispose removes
    // it so a screen that has been left stops reloading.
    DisposableEffect(lifecycleOwner) {
        // A newly added observer is brought up to the current state, so ON_RESUME is the first
        // load as well as the refresh after coming back from a detail.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.load() }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "我的订单") { activity.finish() }
        // Copied into a local so the null check below can smart-cast the delegated state.
        val list = orders
        // Null means nothing has loaded yet, so the hint appears only after a load returned an
        // empty list.
        if (list != null && list.isEmpty()) {
            Text("暂无订单", color = AppColors.hint, modifier = Modifier.padding(40.dp))
        }
        LazyColumn(Modifier.fillMaxWidth()) {
            // Order ids key the items so Compose keeps each card's state across reloads.
            // LazyColumn rejects duplicate keys, so ids must be unique in the list.
            items(list.orEmpty(), key = { it.id }) { order ->
                Column(
                    Modifier
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .fillMaxWidth()
                        .background(Color.White)
                        .clickable { OrderDetailsActivity.start(activity, order.id) }
                        .padding(12.dp)
                ) {
                    Row(Modifier.fillMaxWidth()) {
                        Text("订单编号: ${order.id}", modifier = Modifier.weight(1f), fontSize = fontSizes.normal)
                        Text(orderStatusText(order.orderStatus), color = AppColors.primary, fontSize = fontSizes.normal)
                    }
                    // One line per order item, showing its muster's title.
                    for (item in order.orderItem) {
                        Text(item.muster.title, modifier = Modifier.padding(vertical = 4.dp))
                    }
                    Text("合计 ￥${order.payAmount}", color = AppColors.secondaryText, fontSize = fontSizes.normal)
                }
            }
        }
    }
}

/**
 * Holds the order list for OrderContent: null until a load succeeds, then replaced by each later
 * successful load.
 */
class OrderListViewModel : ViewModel() {

    private val _orders = MutableStateFlow<List<OrderBean>?>(null)
    val orders: StateFlow<List<OrderBean>?> = _orders

    fun load() {
        viewModelScope.launch {
            try {
                // Asks for page 1 with size 100, so at most the first 100 orders are shown.
                val result = withContext(Dispatchers.IO) { ApiClient.service.orders(1, 100) }
                if (result.code == 200) {
                    val type = Types.newParameterizedType(List::class.java, OrderBean::class.java)
                    // The reply's data is a loose map; its orders value is converted into beans
                    // with shopMoshi, and a null result becomes an empty list.
                    _orders.value = shopMoshi.adapter<List<OrderBean>>(type).fromJsonValue(result.data?.get("orders")).orEmpty()
                } else {
                    // A failed reply keeps the previous list and only shows the server's message.
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
                showToast("网络异常，请稍后重试")
            }
        }
    }
}
