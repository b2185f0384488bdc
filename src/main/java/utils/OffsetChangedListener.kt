/*
 * Maps the app bar's vertical offset to expanded, collapsed or in between, and reports only
 * transitions; the last reported state is kept per listener instance.
 */
package utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 折叠标题栏的状态监听：展开、折叠、中间（IDLE），状态变了才回调
 */
abstract class OffsetChangedListener : AppBarLayout.OnOffsetChangedListener {

    enum class AppBarState { IDLE, EXPANDED, COLLAPSED }

    /**
     * Null until the first offset event, so the first event always reports a state.
     */
    private var current: AppBarState? = null

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> AppBarState.EXPANDED
            // With totalScrollRange 300, offset -300 is collapsed, -150 is idle and 0 is expanded.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> AppBarState.COLLAPSED
            else -> AppBarState.IDLE
        }
        if (state != current) {
            current = state
            onStateChanged(appBarLayout, state)
        }
    }
}
