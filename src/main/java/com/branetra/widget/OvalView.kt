/*
 * Text view that paints a filled upper half-ellipse over its text in a settable colour, sized from
 * the screen width rather than the view's own width.
 */
package com.branetra.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import utils.DimenUtils
import utils.ScreenUtils

class OvalView : AppCompatTextView {

    private val paint = Paint()
    private var color = Color.parseColor("#444A4A4A")

    constructor(context: Context):super(context){

    }
    constructor(context: Context, attrs: AttributeSet):super(context, attrs){

    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context, attrs, defStyleAttr){

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.color = color
        val width = ScreenUtils.getScreenWidth().toFloat()
        // The bounds reach a quarter screen width beyond each side and are 7×73dp tall; starting
        // at -180° with a 180° sweep keeps only the top half.
        canvas?.drawArc(-width/4, 0f, 5*width/4, 7*DimenUtils.dp2px(73).toFloat(), -180f, 180f, false, paint)
    }

    fun setColor(newColor: Int){
        color = newColor
        invalidate()
    }
}
