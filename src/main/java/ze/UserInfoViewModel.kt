package ze

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 当前显示的是哪个用户的主页（0 为还没有）；UserInfoFragment 跟着它加载资料
 */
class UserInfoViewModel : ViewModel() {

    private val _userId = MutableStateFlow(0L)
    val userId: StateFlow<Long> = _userId

    /** 显示 userId 的主页 */
    fun loadUserInfo(userId: Long) {
        _userId.value = userId
    }
}
