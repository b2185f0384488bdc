/*
 * Draws a row of dots whose radius and colour follow a pager's scroll. Pager callbacks are
 * forwarded to a NavigatorScrollHelper, which calls back onEnter, onLeave, onSelected and
 * onDeselected with dot indices. These callbacks store a radius per index and invalidate. onDraw
 * turns each radius into a colour between normalColor and selectedColor, while onMeasure sizes the
 * row and onLayout recomputes the centres.
 */
package com.branetra.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.SparseArray
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import color.ColorEvaluator
import indicator.PagerNavigator
import navigator.NavigatorScrollHelper
import utils.DimenUtils
import kotlin.math.roundToInt

/**
 *
 * @Description: 圆点缩放+颜色渐变的导航器
 */
@SuppressLint("ViewConstructor")
class ScaleCircleNavigator(private val circleCount: Int, context: Context) : View(context), PagerNavigator, NavigatorScrollHelper.OnScrollListener {

    private val minRadius   = DimenUtils.dp2px(3)
    private val maxRadius   = DimenUtils.dp2px(4)
    private var normalColor = Color.LTGRAY
    private var selectedColor = Color.DKGRAY
    private val circleGap   = DimenUtils.dp2px(8)
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePoints: MutableList<PointF> = ArrayList()
    /**
     * This holds a radius per dot index; indices never reported draw at minRadius.
     */
    private val radii = SparseArray<Float>()
    /**
     * With this true, only onEnter and onLeave write radii; the onSelected and onDeselected
     * branches run only when it is false.
     */
    private val animationEnabled = true
    private val navigatorHelper = NavigatorScrollHelper()

    // 用于interpolator动画跟指示器移动的动画
    private var interpolator: Interpolator = LinearInterpolator()

    init {
        navigatorHelper.setNavigatorScrollListener(this)
        navigatorHelper.setSkimOver(true)
        navigatorHelper.setTotalCount(circleCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        if (!animationEnabled) {
            radii.put(index, minRadius.toFloat())
            invalidate()
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        if (animationEnabled) {
            val percentInterpolation = interpolator.getInterpolation(enterPercent)
            // The radius grows from minRadius to maxRadius through the interpolator; with 9 and 12
            // px, an enter percent of 0.5 gives 10.5.
            val radius = minRadius + (maxRadius - minRadius) * percentInterpolation
            radii.put(index, radius)
            invalidate()
        }
    }

    override fun onSelected(index: Int, totalCount: Int) {
        if (!animationEnabled) {
            radii.put(index, maxRadius.toFloat())
            invalidate()
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        if (animationEnabled) {
            val percentInterpolation = interpolator.getInterpolation(leavePercent)
            // The radius shrinks from maxRadius toward minRadius as leavePercent rises to 1.
            val radius = maxRadius + (minRadius - maxRadius) * percentInterpolation
            radii.put(index, radius)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        var i = 0
        val j = circlePoints.size
        while (i < j) {
            val point = circlePoints[i]
            val radius = radii[i, minRadius.toFloat()]
            // The colour fraction is the radius's place between the two sizes, so 9 px gives
            // normalColor, 12 px gives selectedColor and 10.5 px gives the midpoint.
            paint.color = ColorEvaluator.evaluate((radius - minRadius) / (maxRadius - minRadius), normalColor, selectedColor)
            canvas.drawCircle(point.x, height / 2.0f, radius, paint)
            i++
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        navigatorHelper.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(position: Int) {
        navigatorHelper.onPageScrollStateChanged(position)
    }

    override fun onAttachToIndicator() {}
    override fun onDetachFromIndicator() {}

    private fun measureWidth(widthMeasureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            // With no dots, only the padding is requested.
            if (circleCount <= 0) {
                result = paddingLeft + paddingRight
            } else {
                // The width is one large dot plus n−1 small dots and n−1 gaps; three dots at 9 px,
                // 12 px and a 24 px gap give 2×18 + 24 + 2×24 = 108, plus horizontal padding.
                val desire = (circleCount - 1) * minRadius * 2 + maxRadius * 2 + (circleCount - 1) * circleGap + paddingLeft + paddingRight
                result = desire
            }
        }
        return result
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            val desire = maxRadius * 2 + paddingTop + paddingBottom
            result = desire
        }
        return result
    }

    private fun calculateCirclePoints() {
        circlePoints.clear()
        if (circleCount > 0) {
            val y = (height / 2.0f).roundToInt()
            // The first centre sits maxRadius inside the left padding, and each step is one small
            // diameter plus a gap, so that example places centres at 12, 54 and 96 px.
            var pointXIndex = maxRadius + paddingLeft
            for (i in 0 until circleCount) {
                val point = PointF(pointXIndex.toFloat(), y.toFloat())
                circlePoints.add(point)
                pointXIndex += minRadius * 2 + circleGap
            }
        }
    }

    /**
     * There are no children to place, so layout only refreshes the dot centres for the current
     * padding and height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        calculateCirclePoints()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }
}
