/*
 * Produces a cold flow that fetches the floating entry button info once on IO each time it is
 * collected. A failure is logged and the flow completes without emitting.
 */
package mediamodel

import androidx.lifecycle.ViewModel
import com.branetra.quiz.QuizApi
import com.branetra.quiz.widget.EnterButtonInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import logger.AppLogger

/**
 * 随意秀播放页的活动入口按钮：后台 /activity/float 给的浮标（activityType 1 时显示，点开有奖答题）。
 * 取不到时没有状态，按钮保持隐藏。
 */
class MediaViewModel : ViewModel() {
    fun enterButtonFlow(): Flow<EnterButtonInfo> = flow { emit(QuizApi.floatButton()) }
        .flowOn(Dispatchers.IO)
        .catch { AppLogger.exception(it) }
}
