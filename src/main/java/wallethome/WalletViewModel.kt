/*
 * Holds the wallet state, balance and records, both null until loaded. Every server call goes
 * through request, which makes the call on the IO dispatcher and hands a code-200 result to its
 * callback on the main thread; otherwise it toasts the server message or a network error. Recharge
 * first asks the server for an Alipay order, then runs the payment and reloads the balance
 * whatever the outcome. Withdraw checks the amount against the cached balance before calling the
 * server.
 */
package wallethome

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.alipay.sdk.app.PayTask
import com.branetra.base.BaseBean
import com.branetra.wallet.recharge.RechargeBean
import com.branetra.wallet.records.AccountBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.coin
import network.coinRecords
import network.rechargeByAlipay
import network.withdraw
import logger.AppLogger

/**
 * 钱包：塔币余额、充值（支付宝，塔币到账以服务器为准）、提现和收支记录。
 */
class WalletViewModel : ViewModel() {

    /** 充值档位（与 Java 端充值页相同，1 元 1 塔币） */
    val rechargeOptions = listOf(4, 8, 12, 35, 75, 117).map { RechargeBean(txCoin = it.toDouble(), rmb = it.toDouble()) }

    private val _balance = MutableStateFlow<Int?>(null)
    val balance: StateFlow<Int?> = _balance

    private val _records = MutableStateFlow<List<AccountBean>?>(null)
    val records: StateFlow<List<AccountBean>?> = _records

    fun loadBalance() {
        // A successful reply with null data is shown as a balance of 0.
        request({ ApiClient.service.coin() }) { _balance.value = it.data ?: 0 }
    }

    fun loadRecords() {
        // Records are read from the records key of the returned data. A missing key gives an empty
        // list, which is distinct from null before loading.
        request({ ApiClient.service.coinRecords() }) { _records.value = it.data?.get("records").orEmpty() }
    }

    /** 用支付宝充值 option 的金额；支付结果只作提示，余额重新向服务器读取 */
    fun recharge(activity: Activity, option: RechargeBean?) {
        if (option == null) {
            showToast("请选择充值金额")
            return
        }
        // rmb is a Double, and toInt drops any fraction; for example, 35.0 becomes 35.
        request({ ApiClient.service.rechargeByAlipay(option.rmb.toInt()) }) { order ->
            viewModelScope.launch {
                // payV2 is called off the main thread, and its order string is the data of the
                // server reply.
                val result = withContext(Dispatchers.IO) { PayTask(activity).payV2(order.data, true) }
                // resultStatus 9000 is the only value treated as success; the balance is reloaded
                // either way.
                showToast(if (result["resultStatus"] == "9000") "支付成功" else "支付失败")
                loadBalance()
            }
        }
    }

    /** 提现 amount 个塔币，成功后回调 onSuccess */
    fun withdraw(amount: Int?, onSuccess: () -> Unit) {
        if (amount == null || amount <= 0) {
            showToast("请输入提现数量")
            return
        }
        // A null balance counts as 0, so nothing can be withdrawn before the balance has loaded.
        // For example, a balance of 10 and an amount of 12 is refused here.
        if (amount > (_balance.value ?: 0)) {
            showToast("塔币余额不足")
            return
        }
        request({ ApiClient.service.withdraw(amount) }) {
            showToast("提现申请已提交")
            loadBalance()
            onSuccess()
        }
    }

    private fun <T> request(call: () -> BaseBean<T>, onSuccess: (BaseBean<T>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { call() }
                if (result.code == 200) onSuccess(result) else showToast(result.msg)
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cleared view model is not reported as a
                // network error.
                if (e is CancellationException) throw e
                AppLogger.exception(e)
                showToast("网络异常，请稍后重试")
            }
        }
    }
}
