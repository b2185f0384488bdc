/*
 * Holds one order's detail and the confirm-dialog code for the detail screen, and runs the load,
 * cancel and coin-payment requests. Each action goes through request, which runs the blocking call
 * on IO and passes a code-200 result to that action's own success step. Load stores the order;
 * cancel and pay show a toast and then call the screen's callback. On any failure, request resets
 * the dialog code so the dialog closes.
 */
package orderdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.base.BaseBean
import com.branetra.order.OrderBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.cancelOrder
import network.orderDetail
import network.payByCoin
import logger.AppLogger

/**
 * 订单详情：加载、取消、用塔币支付；dialogFlag 为当前要显示的确认框（11 取消，22 支付，0 无）。
 */
class OrderViewModel : ViewModel() {

    /**
     * Null until the first successful load.
     */
    private val order = MutableStateFlow<OrderBean?>(null)
    /**
     * The screen sets this, and request puts it back to 0 on every failure.
     */
    private val flag = MutableStateFlow(0)

    fun orderFlow(): StateFlow<OrderBean?> = order

    fun dialogFlag(): StateFlow<Int> = flag

    fun updateDialogFlag(value: Int) {
        flag.value = value
    }

    fun loadOrderDetail(orderId: Long) {
        // A non-200 reply leaves the previously loaded order in place.
        request({ ApiClient.service.orderDetail(orderId) }) { order.value = it.data }
    }

    fun cancelOrder(orderId: Long, onSuccess: () -> Unit) {
        request({ ApiClient.service.cancelOrder(orderId) }) {
            showToast("订单已取消")
            onSuccess()
        }
    }

    fun payOrder(orderId: Long, onSuccess: () -> Unit) {
        request({ ApiClient.service.payByCoin(orderId) }) {
            showToast("支付成功")
            onSuccess()
        }
    }

    /** 请求失败时提示服务器的消息并收起确认框 */
    private fun <T> request(call: () -> BaseBean<T>, onSuccess: (BaseBean<T>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { call() }
                // Only code 200 counts as success. viewModelScope runs this part on the main
                // thread, so onSuccess may update flows and show toasts.
                if (result.code == 200) {
                    onSuccess(result)
                } else {
                    flag.value = 0
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen stops the coroutine instead
                // of showing the network toast.
                if (e is CancellationException) throw e
                AppLogger.exception(e)
                flag.value = 0
                showToast("网络异常，请稍后重试")
            }
        }
    }
}
