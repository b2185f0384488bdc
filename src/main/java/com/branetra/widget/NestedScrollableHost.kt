/*
 * Lets the first child inside a ViewPager2 keep drags that run along the pager's axis while it can
 * still scroll that way. Each intercepted event goes to handleParentIntercept, which blocks
 * ancestor interception on the press. Once the drag passes touch slop, it frees the ancestors for
 * cross-axis drags or keeps them blocked only while the child can scroll in the drag direction.
 */
package com.branetra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // A positive delta (finger moving right or down) maps to direction -1, asking whether the
        // child can scroll back toward its start.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }
    private fun handleParentIntercept(e: MotionEvent) {
        getParentViewPager()?.let { parentViewPager ->
            val orientation = parentViewPager.orientation
            // A child that cannot scroll either way leaves the ancestors free, as does a host with
            // no ViewPager2 above it.
            if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return
            if (e.action == MotionEvent.ACTION_DOWN) {
                downX = e.x
                downY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            else if (e.action == MotionEvent.ACTION_MOVE) {
                val deltaX = e.x - downX
                val deltaY = e.y - downY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                // Halving the pager-axis distance means a drag counts as along the axis only when
                // it exceeds twice the cross distance; on a horizontal pager, deltaX 30 and deltaY
                // 10 give x 15 and y 10.
                val x = (if (isVpHorizontal) 0.5f else 1.0f) * (if (deltaX > 0) deltaX else -deltaX)
                val y = (if (isVpHorizontal) 1.0f else 0.5f) * (if (deltaY > 0) deltaY else -deltaY)
                val touchSlop = touchSlop
                if (x > touchSlop || y > touchSlop) {
                    // True when the dominant direction runs across the pager, so the ancestors may
                    // intercept; otherwise the child's ability to scroll decides.
                    if (isVpHorizontal == y > x) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    else {
                        parent.requestDisallowInterceptTouchEvent(
                            if (isVpHorizontal)
                                canChildScroll(
                                    orientation, deltaX
                                ) else canChildScroll(
                                orientation, deltaY
                            )
                        )
                    }
                }
            }
        }
    }
    private fun getChild(): View? = if (childCount > 0) getChildAt(0) else null
    private fun getParentViewPager(): ViewPager2? {
        var v = parent
        while (v != null && v !is ViewPager2) {
            v = v.parent
        }
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleParentIntercept(e)
        return super.onInterceptTouchEvent(e)
    }
}
