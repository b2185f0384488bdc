/*
 * Shows a floating entry image whose visibility and tap behaviour come from an EnterButtonInfo.
 * initView builds a fixed row of the image and a small close icon and starts the row hidden.
 * setStatus then shows or hides the row and loads the image from floatUrl through Coil. Tapping
 * the close icon goes back through setStatus with type 0, so every hide passes through the same
 * branch.
 */
package com.branetra.quiz.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import utils.UserSession
import utils.dp
import utils.hide
import utils.show
import com.branetra.login.LoginActivity
import com.branetra.quiz.QuizActivity
import coil.request.ImageRequest
import coil.Coil

class ActivityEnterButton : LinearLayout {
    private lateinit var imageView: ImageView
    private lateinit var closeIcon: ImageView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        imageView = ImageView(context).apply {
            layoutParams = LayoutParams(54.dp, 70.dp)
            scaleType = ImageView.ScaleType.FIT_XY
        }

        closeIcon = ImageView(context).apply {
            layoutParams = LayoutParams(10.dp, 10.dp)
        }

        // The bundled drawable stays visible until a type -1 or 1 status loads floatUrl over it.
        imageView.setImageResource(com.branetra.quiz.R.drawable.default_activity_icon)
        closeIcon.setImageResource(com.branetra.quiz.R.drawable.ic_close_librarv)

        closeIcon.setOnClickListener {
            setStatus(EnterButtonInfo("", 0))
        }

        addView(imageView)
        addView(closeIcon)
        // Starts hidden, so nothing appears until setStatus is called with type -1 or 1.
        hide()
    }

    fun setStatus(buttonInfo: EnterButtonInfo) {
        // Any type other than -1, 0 or 1 matches no branch and leaves the previous visibility,
        // image and click handler in place.
        when (buttonInfo.activityType) {
            -1 -> {
                show()
                // Clears a handler that an earlier type 1 call may have set, so the image only
                // displays.
                imageView.setOnClickListener(null)
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context).data(buttonInfo.floatUrl).target(imageView).build()
                )
            }

            0 -> {
                hide()
            }

            1 -> {
                show()
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context).data(buttonInfo.floatUrl).target(imageView).build()
                )
                // The login check runs at tap time, not when the status is set, so a later sign-in
                // takes effect on the next tap.
                imageView.setOnClickListener {
                    if (UserSession.getCurrentUser() == null) {
                        LoginActivity.start(context)
                    } else {
                        context.startActivity(Intent(context, QuizActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * Ignores the parent's specs and always measures 66dp by 70dp; the children take 54dp plus
     * 10dp of that width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(66.dp, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(70.dp, View.MeasureSpec.EXACTLY)
        )
    }
}
