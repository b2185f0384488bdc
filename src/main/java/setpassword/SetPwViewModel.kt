/*
 * Holds the password and confirmation text as state flows, which the UI writes through the two
 * update functions. submitPassword checks them in a fixed order (empty, mismatch, length) before
 * it makes one request on the IO dispatcher. Every failure is reported as a toast and only success
 * reaches the callback. sendBindRequest does not touch the password state; it only turns the
 * interests response into a yes/no callback.
 */
package setpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 设置密码：两次输入一致且不少于 6 位时提交 /user/setPassword；
 * sendBindRequest 查用户是否已选兴趣标签，没选过时回调 true（去选兴趣）。
 */
class SetPwViewModel : ViewModel() {

    /**
     * Each field has a private mutable flow behind a read-only StateFlow, so only the update
     * functions can change the text.
     */
    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password

    private val _confirmPassword = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword

    fun updatePassword(value: String) {
        _password.value = value
    }

    fun updateConfirmPassword(value: String) {
        _confirmPassword.value = value
    }

    /** 校验并提交，成功后回调 onSuccess；不成功时提示原因 */
    fun submitPassword(onSuccess: () -> Unit) {
        // The password is read once, so the request sends exactly the value that passed the
        // checks, even if the field changes meanwhile.
        val password = _password.value
        // The order of the checks decides the message. For example, "" and "abc" report the empty
        // case, not the mismatch.
        when {
            password.isEmpty() || _confirmPassword.value.isEmpty() -> {
                showToast("请输入密码")
                return
            }
            password != _confirmPassword.value -> {
                showToast("两次输入的密码不一致")
                return
            }
            // Six characters is the shortest password accepted: "123456" passes and "12345" is
            // rejected.
            password.length < 6 -> {
                showToast("请输入长度大于6的密码")
                return
            }
        }
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher. The result is handled back on
                // viewModelScope's main dispatcher, so onSuccess and the toasts run on the main
                // thread.
                val result = withContext(Dispatchers.IO) { ApiClient.apiService.setPassword(password) }
                if (result.code == 200) {
                    onSuccess()
                } else {
                    // A non-200 response shows the server's own message and does not call
                    // onSuccess.
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
                showToast("网络异常，请稍后重试")
            }
        }
    }

    /** 查 userId 的兴趣标签，回调是否还要去选兴趣；请求失败时按不用选处理 */
    fun sendBindRequest(userId: Long, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            // true only when the call returns 200 and the data's "sign" entry is null or empty. A
            // non-200 code or a thrown exception gives false, so the user is not sent to pick
            // interests.
            val needInterest = try {
                val result = withContext(Dispatchers.IO) { ApiClient.apiService.interests() }
                result.code == 200 && result.data?.get("sign").isNullOrEmpty()
            } catch (e: Exception) {
                // userId is used only in this log line.
                AppLogger.log("interest check failed for user $userId", e)
                false
            }
            onResult(needInterest)
        }
    }
}
