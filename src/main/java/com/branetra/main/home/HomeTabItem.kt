/*
 * Builds a horizontal tab label from two TextViews. The first is a bold 15sp title taken from
 * R.string.home. It is followed by a small badge of fixed size with its own background drawable,
 * literal text and a text color parsed from hex, shown at 9sp. Every constructor builds the same
 * two children in the same order, so a change made in one must be repeated in the other two to
 * keep tabs created in code and tabs inflated from XML alike.
 */
package com.branetra.main.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.branetra.R
import utils.DimenUtils

class HomeTabItem : LinearLayout{
    /**
     * Used when the tab is created in code. The children are added after super, so getContext() is
     * already available.
     */
    constructor(context: Context) : super(context) {
        // Title: wraps its content and is centred vertically in the row; setSingleLine keeps it on
        // one line.
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            it.layoutParams = params
            it.setText(R.string.home)
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            it.setTextColor(DimenUtils.getColor(R.color.text_title))
            it.textSize = 15f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }

        // Badge: fixed at 43 by 16 dp, converted through DimenUtils.dpToPx, instead of wrapping
        // its text. Because it is added second, it sits after the title.
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(DimenUtils.dpToPx(43), DimenUtils.dpToPx(16))
            params.gravity = Gravity.END
            it.layoutParams = params
            it.setBackgroundResource(R.drawable.bg_home_tab_paper)
            it.text = "有奖答题"
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            // Color.parseColor throws IllegalArgumentException on a malformed string, so any edit
            // to this literal must keep its #RRGGBB form.
            it.setTextColor(Color.parseColor("#d81e06"))
            it.textSize = 9f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }

    }

    /**
     * Used when the tab is inflated from XML. attrs is passed to LinearLayout's own constructor,
     * but nothing here reads it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            it.layoutParams = params
            it.setText(R.string.home)
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            it.setTextColor(DimenUtils.getColor(R.color.text_title))
            it.textSize = 15f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(DimenUtils.dpToPx(43), DimenUtils.dpToPx(16))
            params.gravity = Gravity.END
            it.layoutParams = params
            it.setBackgroundResource(R.drawable.bg_home_tab_paper)
            it.text = "有奖答题"
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            it.setTextColor(Color.parseColor("#d81e06"))
            it.textSize = 9f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }
    }

    /**
     * Also takes a default style attribute; it builds the same children as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_VERTICAL
            it.layoutParams = params
            it.setText(R.string.home)
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            it.setTextColor(DimenUtils.getColor(R.color.text_title))
            it.textSize = 15f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }
        TextView(getContext()).also { it ->
            val params = LinearLayout.LayoutParams(DimenUtils.dpToPx(43), DimenUtils.dpToPx(16))
            params.gravity = Gravity.END
            it.layoutParams = params
            it.setBackgroundResource(R.drawable.bg_home_tab_paper)
            it.text = "有奖答题"
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            it.setTextColor(Color.parseColor("#d81e06"))
            it.textSize = 9f
            it.typeface = Typeface.DEFAULT_BOLD
            addView(it)
        }

    }
}
