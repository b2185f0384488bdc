/*
 * Turns AppBarLayout offset changes into three states (0 expanded, 1 collapsed, 2 in between) and
 * calls the matching callback only when the state changes.
 */
package extensions

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** 按展开、收起、中间三种状态回调（状态变了才回调） */
fun AppBarLayout.observeCollapseState(onExpanded: () -> Unit, onCollapsed: () -> Unit, onMiddle: () -> Unit) {
    // -1 matches no state, so the first offset received always fires one callback.
    var last = -1
    addOnOffsetChangedListener { bar, offset ->
        val state = when {
            offset == 0 -> 0
            // Offsets are 0 or negative while the bar collapses, so the absolute value is compared
            // with the full scroll range.
            abs(offset) >= bar.totalScrollRange -> 1
            else -> 2
        }
        if (state != last) {
            last = state
            when (state) {
                0 -> onExpanded()
                1 -> onCollapsed()
                else -> onMiddle()
            }
        }
    }
}
