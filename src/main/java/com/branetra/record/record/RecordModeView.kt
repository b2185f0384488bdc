/*
 * Shows a horizontal strip with a photo tab and a video tab, each taking one of three weight
 * units, and slides the whole strip so the selected tab sits in the middle third. A click on
 * either tab updates both tabs' selected state and notifies the optional listener with the new
 * mode, then animates translationX. The video tab starts selected with no offset.
 */
package com.branetra.record.record

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import utils.color
import utils.dp
import com.branetra.R
import recordengine.RecordMode

/**
 * 类说明: 拍照模式切换View
 */
class RecordModeView : LinearLayout, View.OnClickListener {
    private val photoTab: TextView
    private val videoTab: TextView
    /**
     * Null until setOnRecordModeListener is called; clicks still switch tabs and animate without
     * it.
     */
    private var modeListener: OnRecordModeListener? = null

    interface OnRecordModeListener {
        fun onModeChanged(mode: RecordMode)
    }

    constructor(context: Context) : super(context) {
        // Weights 1 + 1 out of 3 leave the right third unused, so shifting the strip right by a
        // third keeps both tabs inside the view's width.
        weightSum = 3f
        photoTab = createTab("拍照", RecordMode.PHOTOGRAPH)
        photoTab.setOnClickListener(this)
        videoTab = createTab("拍摄", RecordMode.SHOOT_VIDEO)
        videoTab.setOnClickListener(this)
        videoTab.isSelected = true
        addView(photoTab)
        addView(videoTab)
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        weightSum = 3f
        photoTab = createTab("拍照", RecordMode.PHOTOGRAPH)
        photoTab.setOnClickListener(this)
        videoTab = createTab("拍摄", RecordMode.SHOOT_VIDEO)
        videoTab.setOnClickListener(this)
        videoTab.isSelected = true
        addView(photoTab)
        addView(videoTab)
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        weightSum = 3f
        photoTab = createTab("拍照", RecordMode.PHOTOGRAPH)
        photoTab.setOnClickListener(this)
        videoTab = createTab("拍摄", RecordMode.SHOOT_VIDEO)
        videoTab.setOnClickListener(this)
        videoTab.isSelected = true
        addView(photoTab)
        addView(videoTab)
        orientation = HORIZONTAL
    }

    private fun createTab(text: String, mode: RecordMode): TextView {
        val textView = TextView(context)
        val params = LayoutParams(0.dp, 30.dp)
        params.weight = 1f
        textView.layoutParams = params
        textView.text = text
        textView.setTextColor(color(R.color.white))
        textView.gravity = Gravity.CENTER
        // The mode is kept in the tag so onClick can tell which tab was pressed by comparing tags.
        textView.tag = mode
        return textView
    }

    /**
     * 设置拍摄模式改变监听
     */
    fun setOnRecordModeListener(listener: OnRecordModeListener?) {
        this.modeListener = listener
    }


    override fun onClick(view: View) {
        // Clicking the tab that is already selected does nothing: there is no callback and no
        // animation.
        if (view.isSelected) return
        var targetTransX = 0f
        if (view.tag == RecordMode.PHOTOGRAPH) {
            if (videoTab.isSelected) {
                targetTransX = 1f / 3f
            }
            photoTab.isSelected = true
            videoTab.isSelected = false
            modeListener?.onModeChanged(RecordMode.PHOTOGRAPH)
        } else if (view.tag == RecordMode.SHOOT_VIDEO) {
            if (photoTab.isSelected) {
                targetTransX = -1f / 3f
            }
            photoTab.isSelected = false
            videoTab.isSelected = true
            modeListener?.onModeChanged(RecordMode.SHOOT_VIDEO)
        }
        // The animation starts from the current offset and ends at the resting position of the
        // selected mode: a third of the width for photo, 0 for video.
        val originalValue = this@RecordModeView.translationX
        // Example with width 300: each tab is 100 wide, so selecting photo moves the strip to
        // translationX 100. That puts the photo tab at 100..200, where the video tab sits when it
        // is selected at offset 0.
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                this@RecordModeView,
                "translationX",
                originalValue,
                if (photoTab.isSelected) width / 3f else 0f
            )
        // With auto-cancel on, a still-running translationX animation on this view is cancelled
        // when a new one starts, so quick taps don't leave two animators running.
        animator.setAutoCancel(true)
        animator.duration = 400
        animator.start()
    }


}
