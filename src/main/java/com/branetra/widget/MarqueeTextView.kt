/*
 * Text view that reports itself as focused in every case, so a marquee ellipsize setting keeps
 * scrolling even while another view holds real focus.
 */
package com.branetra.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

// 字幕滚动的TextView
class MarqueeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isFocused(): Boolean {
        // focus is the requirement of Marquee string scrolling
        return true
    }
}
