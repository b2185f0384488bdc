/*
 * Keeps a horizontal list's drags from its parent: interception is blocked from the press, kept
 * blocked while the list can scroll the dragged way, and released on up or cancel.
 */
package com.branetra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 水平滚动的嵌套recycleview
 */
class NestedRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var downX = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                // downX - moveX is positive when the finger moves left; for example, 200 to 150
                // gives 50, asking whether content remains to the right.
                val canScroll = canScrollHorizontally(downX - moveX)
                parent.requestDisallowInterceptTouchEvent(canScroll)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
