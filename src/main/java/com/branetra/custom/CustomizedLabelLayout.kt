/*
 * Builds a removable label chip: a horizontal LinearLayout holding a single-line text and a delete
 * icon to its right. Callers set the text with setLabel and must register a callback with
 * setOnDeleteListener, which a tap on the icon runs. Nothing else changes the chip's state.
 */
package com.branetra.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.branetra.R
import utils.dp

class CustomizedLabelLayout : LinearLayout {
    /**
     * The three constructors duplicate the same setup. Each one must assign labelText and
     * deleteIcon because those vals have no initializer.
     */
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        // Padding is 10dp on the left and right only, so the height comes from the taller of the
        // two children.
        setPadding(10.dp, 0, 10.dp, 0)
        setBackgroundResource(R.drawable.h389dp6)
        labelText = TextView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
                // The 10dp right margin is the gap between the text and the delete icon.
                params.setMargins(0, 0, 10.dp, 0)
            }
            // Caps the text at 8 ems. With one line and END ellipsize, a longer name is cut and
            // ends in an ellipsis, while minimumWidth keeps a short name, such as a single
            // character, at least 60dp wide.
            it.setMaxEms(8)
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.minimumWidth = 60.dp
        }
        deleteIcon = ImageView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
            }
            it.setImageResource(R.drawable.bobby136)
        }
        // The add order fixes the left-to-right order: text first, icon second.
        addView(labelText)
        addView(deleteIcon)
        deleteIcon.setOnClickListener(::onDeleteClick)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
        setPadding(10.dp, 0, 10.dp, 0)
        setBackgroundResource(R.drawable.h389dp6)
        labelText = TextView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
                params.setMargins(0, 0, 10.dp, 0)
            }
            it.setMaxEms(8)
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.minimumWidth = 60.dp
        }
        deleteIcon = ImageView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
            }
            it.setImageResource(R.drawable.bobby136)
        }
        addView(labelText)
        addView(deleteIcon)
        deleteIcon.setOnClickListener(::onDeleteClick)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        setPadding(10.dp, 0, 10.dp, 0)
        setBackgroundResource(R.drawable.h389dp6)
        labelText = TextView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
                params.setMargins(0, 0, 10.dp, 0)
            }
            it.setMaxEms(8)
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.minimumWidth = 60.dp
        }
        deleteIcon = ImageView(context).also {
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { params->
                params.gravity = Gravity.CENTER_VERTICAL
            }
            it.setImageResource(R.drawable.bobby136)
        }
        addView(labelText)
        addView(deleteIcon)
        deleteIcon.setOnClickListener(::onDeleteClick)
    }

    private val labelText: TextView
    private val deleteIcon: ImageView

    /**
     * This is lateinit, so a tap on the delete icon before setOnDeleteListener has been called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onDelete: () -> Unit

    /**
     * Takes a View only to match View.OnClickListener for the function reference; the clicked view
     * is ignored.
     */
    private fun onDeleteClick(v: View) {
        onDelete.invoke()
    }

    fun setOnDeleteListener(onDelete: () -> Unit) {
        this.onDelete = onDelete
    }

    fun setLabel(labelName: String) {
        labelText.text = labelName
    }

}
