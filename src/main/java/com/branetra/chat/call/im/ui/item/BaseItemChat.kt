/*
 * Abstract vertical row for chat items: a centered time label on top, followed by the subclass's
 * content view. It also exposes shared Glide options that center-crop images and round their
 * corners by 3dp.
 */
package com.branetra.chat.call.im.ui.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import utils.dp
import com.branetra.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

abstract class BaseItemChat(context: Context) : LinearLayout(context) {
    private lateinit var timeText:TextView
    val requestOption:RequestOptions =  RequestOptions.bitmapTransform(com.bumptech.glide.load.MultiTransformation<Bitmap>(
        CenterCrop(),
        RoundedCorners(3.dp)
    ))
    init {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        addView(createTimeView())
        // createContentView runs from this superclass init, before any subclass property
        // initializers, so overrides must not rely on the subclass's own fields.
        addView(createContentView())
        orientation = VERTICAL
    }


    private fun createTimeView():TextView{
        timeText = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(-2, 20.dp).apply {
                gravity = Gravity.CENTER
                setMargins(0, 0,0, 10.dp)
            }
            gravity = Gravity.CENTER
            setPadding(10.dp, 0, 10.dp, 0)
            setBackgroundResource(R.drawable.background_time_label)
            // Alpha is out of 255, leaving the label background slightly translucent.
            background.alpha = 200
            textSize = 12f
            setTextColor(Color.WHITE)
        }
        return timeText
    }

    abstract fun createContentView():RelativeLayout

    fun setTime(time: String) {
        // timeText is assigned during init, so this is safe to call once construction finishes.
        timeText.text = time
    }

}
