/*
 * Holds, as a StateFlow for observers to collect, whether the content page is shown; it starts
 * visible.
 */
package mediafeed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 播放与作者页：内容页是否可见（无内容时隐藏）
 */
class ShowMediaViewModel : ViewModel() {

    val contentVisible = MutableStateFlow(true)

    fun setContentVisible(visible: Boolean) {
        contentVisible.value = visible
    }
}
