/*
 * Maps an AppBarLayout's vertical offset to one of three states (expanded, collapsed or in
 * between) and calls the matching callback only when the state changes.
 */
package utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 折叠标题栏的状态：完全折叠、完全展开，其余为中间状态；状态变了才回调
 */
object AppBarUtils {
    fun setOnStateChangedListener(appBar: AppBarLayout, onCollapsed: () -> Unit, onExpanded: () -> Unit, onIdle: () -> Unit) {
        // Starting at -1 makes the first offset event always fire a callback. Each call keeps its
        // own value inside its own listener.
        var last = -1
        appBar.addOnOffsetChangedListener { layout, offset ->
            val state = when {
                // Scrolling up gives negative offsets. With a range of 300, an offset of 0 is
                // expanded, -300 is collapsed and -120 is in between.
                offset == 0 -> 0
                abs(offset) >= layout.totalScrollRange -> 1
                else -> 2
            }
            // Repeated offsets within the same state are dropped, so the callbacks fire only on
            // transitions.
            if (state == last) return@addOnOffsetChangedListener
            last = state
            when (state) {
                0 -> onExpanded()
                1 -> onCollapsed()
                else -> onIdle()
            }
        }
    }
}
