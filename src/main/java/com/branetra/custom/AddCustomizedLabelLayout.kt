/*
 * Builds a fixed-size add tile: a FrameLayout with a background drawable and one centered TextView
 * that shows an icon to the left of a fixed caption. Every constructor creates the same child, so
 * code and XML inflation give identical content. onMeasure pins the tile at 105dp by 40dp whatever
 * its parent asks.
 */
package com.branetra.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.branetra.R
import utils.dp

class AddCustomizedLabelLayout : FrameLayout {
    /**
     * All three constructors repeat this setup word for word, so a change to the caption, icon or
     * background must be made in each of them.
     */
    constructor(context: Context) : super(context) {
        setBackgroundResource(R.drawable.h389dp131)
        TextView(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { params->
                params.gravity = Gravity.CENTER
            }
            // Only the left slot gets a drawable; the zeros leave top, right and bottom empty.
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bobby227, 0, 0, 0)
            it.compoundDrawablePadding = 5.dp
            it.text = "添加"
            it.textSize = 12f
            addView(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setBackgroundResource(R.drawable.h389dp131)
        TextView(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { params->
                params.gravity = Gravity.CENTER
            }
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bobby227, 0, 0, 0)
            it.compoundDrawablePadding = 5.dp
            it.text = "添加"
            it.textSize = 12f
            addView(it)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setBackgroundResource(R.drawable.h389dp131)
        TextView(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { params->
                params.gravity = Gravity.CENTER
            }
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bobby227, 0, 0, 0)
            it.compoundDrawablePadding = 5.dp
            it.text = "添加"
            it.textSize = 12f
            addView(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs first so the child TextView is measured and can be laid out centered. The size set
        // below then replaces the computed one, e.g. an EXACTLY 300dp width spec still yields
        // 105dp.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = 105.dp
        val height = 40.dp
        setMeasuredDimension(width, height)
    }
}
