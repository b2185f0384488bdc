/*
 * Turns a press-and-hold on the text view into recording callbacks. The down event stores the
 * start point and time and asks the listener whether recording may begin. Moves report whether the
 * finger has slid far above the view. The up event chooses short click, finish or cancel from hold
 * time and slide distance, then reports the end.
 */
package com.branetra.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import utils.DimenUtils

class AudioRecordButton : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface RecordActionListener {
        fun onRecordStart()
        fun onRecordShortClick()
        fun onRecordCancel()
        fun onRecordFinish()
        fun onRecordMoveInside()
        fun onRecordEnd()
        fun onRecordWillCancel()

        fun canStartRecord(): Boolean
    }

    /**
     * mDownY and mDownTime are set on each down event and read on the up event; mLastY changes
     * only on down and up, so during a move it still holds the press position.
     */
    var mDownY = 0f
    var mLastY = 0f
    var mDownTime = 0L
    private var listener: RecordActionListener? = null

    fun setRecordActionListener(onRecordActionListener: RecordActionListener) {
        this.listener = onRecordActionListener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.y
                mLastY = event.y
                mDownTime = System.currentTimeMillis()
                // With no listener the down event is still consumed, so the later move and up
                // events keep arriving here.
                if (listener != null) {
                    return if (!listener!!.canStartRecord()) {
                        super.onTouchEvent(event)
                    } else {
                        listener!!.onRecordStart()
                        true
                    }
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val currentY = event.y
                val offsetY = currentY - mLastY
                // A negative y means the finger is above the view's top edge; if dp2px(50) yields
                // 150, a press at y = 30 dragged to y = -130 gives an offset of 160 and warns of
                // cancelling.
                if (currentY < 0 && Math.abs(offsetY) >= DimenUtils.dp2px(50)) {
                    listener?.onRecordWillCancel()
                } else {
                    listener?.onRecordMoveInside()
                }
            }
            MotionEvent.ACTION_UP -> {
                val currentY = event.y
                val absMoveY = Math.abs(currentY - mDownY)
                // A release within two seconds counts as a short click whatever the distance;
                // longer holds cancel only when the finger ends above the view and at least 40dp
                // from the press point.
                if (System.currentTimeMillis() - mDownTime <= 2000L) {
                    listener?.onRecordShortClick()
                } else if (currentY >= 0 || absMoveY < DimenUtils.dp2px(40)) {
                    listener?.onRecordFinish()
                } else if (currentY < 0 && absMoveY >= DimenUtils.dp2px(40)) {
                    listener?.onRecordCancel()
                }
                listener?.onRecordEnd()
                mLastY = event.y
            }
            else -> {
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
