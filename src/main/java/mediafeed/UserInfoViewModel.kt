package mediafeed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 当前显示的是哪个用户的主页（0 为还没有）：播放页当前内容的作者，或 UserInfoActivity 打开的用户；作者页随它加载
 */
class UserInfoViewModel : ViewModel() {
    val userId = MutableStateFlow(0L)

    /** 显示 userId 的主页 */
    fun loadUserInfo(userId: Long) {
        this.userId.value = userId
    }
}
