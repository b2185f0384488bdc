/*
 * Draws one filled, anti-aliased oval that spans the whole view, in the colour last passed to
 * setColor; until then the Paint keeps its default black.
 */
package com.branetra.record.effect.motion

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleColorView : View {
    private val paint = Paint()
    private val bounds = RectF()

    constructor(context: Context?) : super(context) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawOval(bounds, paint)
    }

    /**
     * The oval's bounds track the view size, so a 50×50 view gives a circle and a 100×50 view a
     * wide ellipse.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.left = 0f
        bounds.top = 0f
        bounds.right = w.toFloat()
        bounds.bottom = h.toFloat()
    }

    fun setColor(color: Int) {
        paint.color = color
        // Requests a redraw so the new colour appears without a layout pass.
        invalidate()
    }
}
