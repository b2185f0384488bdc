package hf

import androidx.lifecycle.ViewModel
import com.branetra.quiz.widget.EnterButtonInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * 随意秀播放页的活动入口按钮。后台没有活动入口的接口，所以没有状态，按钮保持隐藏。
 */
class MediaViewModel : ViewModel() {
    fun enterButtonFlow(): Flow<EnterButtonInfo> = emptyFlow()
}
