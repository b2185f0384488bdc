/*
 * Gives the reservation view models one way to call the server, then holds the booking state.
 * request runs the blocking call on the IO dispatcher and passes a code-200 result to onSuccess.
 * Any other code, or an exception, shows a toast and calls onFail. ReserveViewModel's loaders
 * write into state flows the screens collect, and submit reads the current date, slot, address and
 * remark flows to build the request.
 */
package reservation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.base.BaseBean
import com.branetra.reserve.AddressBean
import com.branetra.reserve.PeriodDate
import com.branetra.reserve.PeriodTime
import com.branetra.reserve.ReserveInfoBean
import com.branetra.user.modify.AreaBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.addresses
import network.areas
import network.myReserves
import network.reserve
import network.reservePeriods
import network.saveAddress
import logger.AppLogger

/** 请求放在 IO 线程；失败时提示服务器的消息（或网络异常）并调用 onFail */
internal fun <T> ViewModel.request(call: () -> BaseBean<T>, onFail: () -> Unit = {}, onSuccess: (BaseBean<T>) -> Unit) {
    // Runs in viewModelScope, so a pending call is cancelled when the view model is cleared.
    viewModelScope.launch {
        try {
            val result = withContext(Dispatchers.IO) { call() }
            // Returning here skips onFail; only non-200 codes and caught exceptions reach it.
            if (result.code == 200) return@launch onSuccess(result)
            showToast(result.msg)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends without a toast or onFail.
            if (e is CancellationException) throw e
            AppLogger.exception(e)
            showToast("网络异常，请稍后重试")
        }
        onFail()
    }
}

/**
 * 预约一项我能服务（选时间、地址、备注后提交）、服务地址与地区，以及我的预约列表。
 */
class ReserveViewModel : ViewModel() {

    val periods = MutableStateFlow<List<PeriodDate>>(emptyList())
    val date = MutableStateFlow<String?>(null)
    val time = MutableStateFlow<PeriodTime?>(null)
    val addresses = MutableStateFlow<List<AddressBean>>(emptyList())
    /** 选中的地址，默认为列表第一个（默认地址在前） */
    val addressId = MutableStateFlow<Long?>(null)
    val remark = MutableStateFlow("")

    /** 我的预约；null 为尚未读到 */
    val reserves = MutableStateFlow<List<ReserveInfoBean>?>(null)
    val loadFailed = MutableStateFlow(false)

    /** 读取省、市、区三级，交给地区选择框 */
    fun loadAreaOptions(onLoaded: (List<AreaBean>, List<List<AreaBean>>, List<List<List<AreaBean>>>) -> Unit) {
        // Builds the three parallel lists a cascading picker expects. Entry i of the second list
        // holds province i's cities, and [i][j] of the third holds city j's districts; a null
        // child list becomes empty.
        request({ ApiClient.service.areas() }) { result ->
            val provinces = result.data.orEmpty()
            onLoaded(provinces, provinces.map { it.areas.orEmpty() },
                provinces.map { province -> province.areas.orEmpty().map { it.areas.orEmpty() } })
        }
    }

    fun loadPeriods(contentId: Long) {
        request({ ApiClient.service.reservePeriods(contentId) }) { result ->
            periods.value = result.data.orEmpty()
            // Picks the first date only when none is chosen, so a reload keeps the user's choice.
            if (date.value == null) date.value = periods.value.firstOrNull()?.allowDate
        }
    }

    fun loadAddresses() {
        request({ ApiClient.service.addresses() }) { result ->
            addresses.value = result.data.orEmpty()
            // Keeps the chosen address if it is still in the list, else falls back to the first;
            // an empty list gives null.
            if (addresses.value.none { it.id == addressId.value }) addressId.value = addresses.value.firstOrNull()?.id
        }
    }

    /** 保存地址并选中它 */
    fun saveAddress(address: AddressBean, onSaved: () -> Unit) {
        request({ ApiClient.service.saveAddress(address) }) { result ->
            addressId.value = result.data
            onSaved()
        }
    }

    /** 提交预约，成功后以预约单 id 回调；时间、地址未选时由服务器提示 */
    fun submit(iCanBean: ICanBean?, onReserved: (Long) -> Unit) {
        // Contact fields are copied from the selected address; with none selected, empty strings
        // are sent.
        val address = addresses.value.firstOrNull { it.id == addressId.value }
        val period = time.value
        // Date, period name and time range are joined with spaces into one string; with no slot
        // picked, an empty string is sent.
        val params = mapOf(
            "contentId" to (iCanBean?.id ?: 0L),
            "connectPeople" to address?.connectPeople.orEmpty(),
            "connectPhone" to address?.connectPhone.orEmpty(),
            "specificLocation" to address?.let { it.area.name + it.place }.orEmpty(),
            "reservationDate" to if (period == null) "" else "${date.value} ${period.period} ${period.timePeriod}",
            "remark" to remark.value
        )
        // A success without data does not call onReserved.
        request({ ApiClient.service.reserve(params) }) { result -> result.data?.let(onReserved) }
    }

    fun loadMine() {
        // Cleared before each load so a retry hides the failure state; onFail sets it again.
        loadFailed.value = false
        request({ ApiClient.service.myReserves() }, { loadFailed.value = true }) { reserves.value = it.data.orEmpty() }
    }
}
