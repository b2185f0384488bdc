/*
 * Loads the sign-in data when created and replaces it with the backend's copy after signing in.
 * Both calls go through one request helper. Success stores the data and clears failed. Any failure
 * shows a toast but sets failed only when nothing has loaded yet, so a page already on screen is
 * not swapped for the retry view.
 */
package signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.base.BaseBean
import com.branetra.sign.SignBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.signIn
import network.signInfo
import logger.AppLogger

/**
 * 每日签到：读签到信息，签到后换成后台给的新信息
 */
class SignInViewModel : ViewModel() {

    private val _sign = MutableStateFlow<SignBean?>(null)
    val sign: StateFlow<SignBean?> = _sign

    /** 读取失败时为 true，页面显示重试 */
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed

    init {
        load()
    }

    /**
     * Both calls return Unit, because request only launches a coroutine.
     */
    fun load() = request { ApiClient.apiService.signInfo() }

    fun signIn() = request { ApiClient.apiService.signIn() }

    /**
     * call runs on the IO dispatcher, so it can block.
     */
    private fun request(call: () -> BaseBean<SignBean?>) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { call() }
                // A 200 response with null data counts as a failure, so sign never goes back to
                // null once it is set.
                if (response.code == 200 && response.data != null) {
                    _sign.value = response.data
                    _failed.value = false
                } else {
                    // Sets failed only when nothing is loaded yet. A failed sign-in on a loaded
                    // page just shows the toast.
                    _failed.value = _sign.value == null
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that ending viewModelScope is not logged or shown as
                // a network error.
                if (e is CancellationException) throw e
                AppLogger.exception(e)
                _failed.value = _sign.value == null
                showToast("网络错误，请稍后重试")
            }
        }
    }
}
