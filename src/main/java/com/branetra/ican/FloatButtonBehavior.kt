/*
 * Hides a ReleaseView by sliding it downward when a vertical nested scroll consumes downward
 * movement, and slides it back when upward movement is consumed. The visible flag stops the hide
 * animation from restarting on every downward scroll event.
 */
package com.branetra.ican

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import utils.dp
import com.branetra.widget.ReleaseView

class FloatButtonBehavior : CoordinatorLayout.Behavior<ReleaseView> {
	private var visible = true

	constructor() : super()
	constructor(context: Context, attr: AttributeSet) : super(context, attr)

	override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ReleaseView, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
		// Only purely vertical nested scrolls are claimed here, so onNestedScroll fires for them;
		// any other axis falls back to the default behavior.
		return if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) true else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
	}

	// Slides the button away while content scrolls down and brings it back when it scrolls up.
	override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: ReleaseView, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
		if (dyConsumed > 0 && visible) {
			visible = false
			// The hide distance is the view's width plus 12dp; for example, a 150px-wide view with
			// 12dp at 36px moves 186px down.
			ViewCompat.animate(child)
				.translationY(child.width.toFloat() + 12.dp)
				.setInterpolator(AccelerateInterpolator()).start()
		} else if (dyConsumed < 0) {
			// This branch does not check visible, so each upward scroll event starts the animation
			// toward 0 again.
			visible = true
			ViewCompat.animate(child).translationY(0F)
				.setInterpolator(DecelerateInterpolator()).start()
		}
	}
}
