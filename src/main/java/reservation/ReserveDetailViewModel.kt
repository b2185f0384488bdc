/*
 * Holds one reservation and the user's coin balance as state flows for the detail and pay screens
 * to collect. Every load goes through the shared request helper. Pay and cancel act on whatever id
 * reserve holds now, so a load must finish first. The subclass adds cancelling, which reloads the
 * same reservation after the server confirms it.
 */
package reservation

import androidx.lifecycle.ViewModel
import utils.showToast
import com.branetra.reserve.ReserveInfoBean
import kotlinx.coroutines.flow.MutableStateFlow
import network.ApiClient
import network.cancelReserve
import network.coin
import network.payReserve
import network.reserveDetail

/** 一个预约单：详情、塔币余额、用塔币支付 */
open class ReserveDetailViewModel : ViewModel() {

    val reserve = MutableStateFlow<ReserveInfoBean?>(null)
    val balance = MutableStateFlow<Int?>(null)

    fun loadReserve(reserveId: Long) {
        // Clears the shown reservation only when a different id is asked for, so reloading the
        // same one keeps its old content on screen until the reply lands.
        if (reserve.value?.id != reserveId) reserve.value = null
        request({ ApiClient.service.reserveDetail(reserveId) }) { reserve.value = it.data }
    }

    fun loadBalance() {
        // A null balance from the server is shown as 0.
        request({ ApiClient.service.coin() }) { balance.value = it.data ?: 0 }
    }

    fun pay(onPaid: () -> Unit) {
        // Does nothing until a reservation has loaded.
        val id = reserve.value?.id ?: return
        request({ ApiClient.service.payReserve(id) }) {
            showToast("支付成功")
            onPaid()
        }
    }
}

/** 我的预约中的一单：另可取消（已支付的退回塔币） */
class ReserveOrderViewModel : ReserveDetailViewModel() {

    fun loadOrder(reserveId: Long) = loadReserve(reserveId)

    fun cancel(onCancelled: () -> Unit) {
        val id = reserve.value?.id ?: return
        request({ ApiClient.service.cancelReserve(id) }) {
            // Reloads before the callback so the next screen can read the reservation's new state
            // once the reply arrives.
            loadReserve(id)
            onCancelled()
        }
    }
}
