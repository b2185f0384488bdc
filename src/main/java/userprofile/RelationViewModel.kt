/*
 * Blocks a user by posting to the blacklist endpoint and reports the outcome as a toast.
 */
package userprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 与作者的关系：拉黑（与 Java 端同一接口 /user/addBlacklist，type 1 为用户）
 */
class RelationViewModel : ViewModel() {
    fun addBlacklist(userId: Long) {
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    // A type of 1 marks the target as a user, and aimId is that user's id.
                    ApiClient.execute<Any?>("/user/addBlacklist", "POST", mapOf("type" to 1, "aimId" to userId), Any::class.java)
                }
                // Success is code 200 only; any other code shows the server's message instead.
                toast(if (bean.code == 200) "已拉黑" else bean.msg)
            } catch (e: Exception) {
                AppLogger.log("blacklist failed", e)
                toast("网络错误")
            }
        }
    }
}
