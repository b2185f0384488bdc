/*
 * Card that builds its content in code: a 69dp tile with a centred 32dp icon, followed by a
 * single-line bold label in the remaining width, with 2dp elevation and corner radius. Every
 * constructor runs initView, so the label exists before setText replaces its text.
 */
package com.branetra.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.branetra.R
import utils.DimenUtils

class ReleaseView : CardView {

    private lateinit var textView: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val linearLayout = LinearLayout(context)
        // FrameLayout parameters are used because the row is added to the card, which is a
        // FrameLayout subclass.
        linearLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        linearLayout.orientation = LinearLayout.HORIZONTAL

        val frameLayout = FrameLayout(context)
        // LinearLayout parameters are used because this tile sits in the horizontal row, and
        // MATCH_PARENT height makes it as tall as the card.
        frameLayout.layoutParams = LinearLayout.LayoutParams(DimenUtils.dp2px(69), FrameLayout.LayoutParams.MATCH_PARENT)
        frameLayout.setBackgroundResource(R.drawable.demo_shape_btn_bg)

        val imageView = ImageView(context)
        val layoutParams = FrameLayout.LayoutParams(DimenUtils.dp2px(32), DimenUtils.dp2px(32))
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(R.drawable.ic_release_content)

        frameLayout.addView(imageView)
        linearLayout.addView(frameLayout)

        textView = TextView(context)
        textView.text = "发布内容"
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER
        // In the horizontal row, MATCH_PARENT width takes only the space left after the 69dp tile,
        // since that tile is measured first.
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        textView.setTextColor(Color.BLACK)
        // This setter takes scaled-pixel units, so 12f means 12sp.
        textView.textSize = 12f
        textView.typeface = android.graphics.Typeface.DEFAULT_BOLD
        linearLayout.addView(textView)

        addView(linearLayout)
        cardElevation = DimenUtils.dp2px(2).toFloat()
        radius = DimenUtils.dp2px(2).toFloat()
    }

    fun setText(str: String?) {
        textView.text = str
    }
}
