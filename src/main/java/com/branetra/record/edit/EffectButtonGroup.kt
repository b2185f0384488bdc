/*
 * Builds a horizontal row of six equal-width buttons, each a label above a top icon, in init from
 * buttonItems. Each button's tag holds the fragment type at the same index in fragmentTypes. A
 * click passes that tag to the registered listener. The two arrays are matched only by position.
 */
package com.branetra.record.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import utils.DimenUtils
import com.branetra.R

/**
 * 特效按钮组，承担特效入口的配置与点击分发。
 */
class EffectButtonGroup : LinearLayout, View.OnClickListener {

    private var effectListener: EffectButtonListener? = null
    /**
     * Pairs of string resource (label) and drawable resource (top icon). Entry i opens
     * fragmentTypes[i], so both arrays must keep the same order, and buttonItems must not grow
     * longer or createButton throws on the index.
     */
    private val buttonItems = arrayOf(
        Pair(R.string.editor_faceunity_filte, R.drawable.ic_ugckit_specialeffect_visual_selected),
        Pair(R.string.editor_tv_tab_bgm, R.drawable.ic_ugckit_bgm_selected),
        Pair(R.string.editor_speed_set, R.drawable.ic_ugckit_specialeffect_speed_selected),
        Pair(R.string.editor_tv_caption, R.drawable.ic_ugckit_cut_caption_selected),
        Pair(R.string.editor_tv_sticker, R.drawable.ic_ugckit_specialeffect_paster_selected),
        Pair(R.string.editor_tv_text, R.drawable.ic_ugckit_specialeffect_bubble_selected)
    )
    private val fragmentTypes = arrayOf(
        "motion_fragment",
        "bgm_setting_fragment",
        "time_fragment",
        "static_filter_fragment",
        "paster_fragment",
        "bubble_fragment"
    )

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Runs for every constructor, so the buttons exist whichever constructor the layout inflater
     * uses.
     */
    init {
        orientation = HORIZONTAL
        buttonItems.forEachIndexed { index, item ->
            addView(createButton(index, item))
        }
    }

    private fun createButton(index: Int, item: Pair<Int, Int>): TextView {
        return TextView(context).apply {
            // Zero width with weight 1 splits the row evenly among the buttons.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
            compoundDrawablePadding = DimenUtils.dp(5)
            setTextColor(Color.WHITE)
            setText(item.first)
            setCompoundDrawablesWithIntrinsicBounds(0, item.second, 0, 0)
            gravity = Gravity.CENTER
            tag = fragmentTypes[index]
            setOnClickListener(this@EffectButtonGroup)
        }
    }

    override fun onClick(v: View) {
        // Views without a String tag are ignored, and with no listener set the click is dropped.
        if (v.tag !is String) return
        val type = v.tag as String
        effectListener?.onEffectSelected(type)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setEffectButtonListener(onEffectButtonListener: EffectButtonListener) {
        effectListener = onEffectButtonListener
    }

    interface EffectButtonListener {
        fun onEffectSelected(effectType: String)
    }

}
