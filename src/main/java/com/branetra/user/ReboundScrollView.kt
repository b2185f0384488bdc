/*
 * Adds a rubber-band effect at the ends of horizontal scrolling: once the content is scrolled
 * fully left or right, further finger movement shifts the first child by about half the drag
 * distance, and lifting the finger slides it back. onFinishInflate takes the first child, and
 * onLayout saves its bounds as the rest position. dispatchTouchEvent then uses downX, moved and
 * those bounds across DOWN, MOVE and UP to move the child and put it back, and it passes every
 * event on to normal scrolling.
 */
package com.branetra.user

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.HorizontalScrollView

@Suppress("unused")
class ReboundScrollView : HorizontalScrollView {
    private var downX = 0
    private var contentView: View? = null
    /**
     * Rest position of the child, refreshed on each layout pass; both dragging and restoring are
     * measured from it.
     */
    private val contentBounds = Rect()
    private var reboundOffset = 0
    private var moved = false
    private var reboundEndListener: OnReboundEndListener? = null

    constructor(context: Context) : super(context) {
        isHorizontalScrollBarEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isHorizontalScrollBarEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isHorizontalScrollBarEnabled = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downX = ev.x.toInt()
            MotionEvent.ACTION_UP -> if (moved) {
                // Distance of the child from its rest position; it is negative when the child was
                // pulled left, as past the right edge.
                reboundOffset = contentView!!.left - contentBounds.left

                val translateAnimation = TranslateAnimation(
                    reboundOffset.toFloat(),
                    0f,
                    0f,
                    0f
                )
                translateAnimation.duration = 300

                translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        // The listener fires only after a leftward pull, and the offset is then
                        // cleared for the next release.
                        if (reboundOffset < 0) {
                            reboundEndListener?.onReboundEnd()
                        }
                        reboundOffset = 0
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })

                contentView?.startAnimation(translateAnimation)

                // Snaps the real layout back at once; the animation starts at the old offset, so
                // the return still looks gradual.
                contentView?.layout(
                    contentBounds.left, contentBounds.top,
                    contentBounds.right, contentBounds.bottom
                )
                moved = false
            }

            MotionEvent.ACTION_MOVE -> if (isAtLeftEdge() || isAtRightEdge()) {
                // Example: a finger 100 px right of downX gives to = 48, so the child sits 48 px
                // right of its rest bounds.
                val to = ((ev.x - downX).toInt() * 0.48).toInt()
                this.contentView!!.layout(
                    contentBounds.left + to, contentBounds.top,
                    contentBounds.right + to, contentBounds.bottom
                )
                moved = true
            } else {
                // Away from an edge, downX follows the finger, so the pull is counted only from
                // where the edge was reached.
                downX = ev.x.toInt()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // content view
        contentView = getChildAt(0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        contentView?.apply {
            //save the original position, which will help to reset the layout
            contentBounds.set(this.left, this.top, this.right, this.bottom)
        }
    }

    /**
     * Whether moved to right edge
     *
     * @return true if touch to the right edge
     */
    private fun isAtRightEdge(): Boolean {

        // True when the child width fits within width plus scrollX, e.g. child 1000, view 400,
        // scrollX 600; a child narrower than the view counts as being at both edges.
        return ((contentView?.width ?: 0) <= width + scrollX)
    }

    /**
     * Whether moved to left edge
     *
     * @return true if touch to the left edge
     */
    private fun isAtLeftEdge(): Boolean {
        return (scrollX == 0)
    }

    interface OnReboundEndListener {
        fun onReboundEnd()
    }

    fun setOnReboundEndListener(listener: OnReboundEndListener): ReboundScrollView {
        reboundEndListener = listener

        return this
    }

    override fun setFillViewport(fillViewport: Boolean) {
        // Ignores the argument and always turns fill viewport on.
        super.setFillViewport(true)
    }
}
