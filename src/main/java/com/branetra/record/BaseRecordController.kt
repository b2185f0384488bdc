/*
 * Abstract frame-layout base for record controllers. It receives the record button's state and
 * refresh callbacks and holds the aspect-ratio choices that subclasses can offer.
 */
package com.branetra.record

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.branetra.R
import com.branetra.record.record.RecordButton

abstract class BaseRecordController : FrameLayout, RecordButton.OnRecordStateListener,
    RecordButton.OnRecordRefreshListener {

    /**
     * The type codes run 2, 1, 4, 3, 0 in list order, so an option's position in this list is not
     * its type, and finding an option by type means searching the list.
     */
    protected var ratios: ArrayList<RatioOption> = arrayListOf(
        RatioOption(
            2,
            R.drawable.selected_aspect_1x1,
            R.drawable.aspect_1x1,
            "1:1"
        ),
        RatioOption(
            1,
            R.drawable.selected_aspect_3x4,
            R.drawable.aspect_3x4,
            "3:4"
        ),
        RatioOption(
            4,
            R.drawable.selected_aspect_4x3,
            R.drawable.aspect_4x3,
            "4:3"
        ),
        RatioOption(
            3,
            R.drawable.selected_aspect_16x9,
            R.drawable.aspect_16x9,
            "16:9"
        ),
        RatioOption(
            0,
            R.drawable.selected_aspect_9x16,
            R.drawable.aspect_9x16,
            "9:16"
        )
    )

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context, attr, defStyle
    )

    /**
     * okRatio is the drawable for the selected state, ratio is the drawable for the unselected
     * state, and text is the visible label.
     */
    class RatioOption(
        val type: Int,
        val okRatio: Int,
        val ratio: Int,
        val text: String
    )
}
