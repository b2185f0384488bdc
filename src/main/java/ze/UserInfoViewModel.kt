package ze

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 播放页当前内容的作者 id（0 为没有），作者页随它加载
 */
class UserInfoViewModel : ViewModel() {
    val userId = MutableStateFlow(0L)
}
