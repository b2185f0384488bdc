/*
 * Builds a vertical tile in code: a fixed 50dp square frame above a small text label. The frame
 * stacks three children in add order. The image comes first, a full-size colour circle covers it,
 * and a centred 31×21dp selected icon sits on top. All three constructors build the same tree and
 * start with the circle and icon hidden. The bind methods fill the image, label and circle colour
 * for four kinds of tile: an asset paster, a file paster, an "add" tile, or a motion entry.
 * setSelectedMotion then shows or hides the circle and icon as a pair.
 */
package com.branetra.record.effect.motion

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import utils.DimenUtils
import utils.InflaterUtils
import com.bumptech.glide.Glide
import com.branetra.R
import java.io.IOException
import motion.MotionBean

class MotionSelectLayout : LinearLayout {
    private val imageView: ImageView

    private val colorCircle: CircleColorView

    private val selectedIcon: ImageView

    private val label: TextView

    private val container: FrameLayout

    /**
     * Stays null until setMotionInfo is called; the paster and add-tile methods neither set nor
     * clear it.
     */
    var motionBean: MotionBean? = null
        private set

    /**
     * The circle is added after the image and the icon after the circle. In a FrameLayout the
     * later child draws on top, so the highlight covers the picture and the icon shows above both.
     */
    constructor(ctx: Context) : super(ctx) {
        orientation = VERTICAL

        container =
            FrameLayout(ctx)
        // Gravity CENTER inside a vertical LinearLayout centres the square horizontally above the
        // label.
        container.layoutParams = LayoutParams(
            DimenUtils.dp2px(50),
            DimenUtils.dp2px(50)
        ).apply {
            gravity = Gravity.CENTER
        }
        imageView =
            ImageView(ctx)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(imageView)
        colorCircle = CircleColorView(ctx)
        colorCircle.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        selectedIcon = ImageView(ctx)
        selectedIcon.layoutParams = FrameLayout.LayoutParams(DimenUtils.dp2px(31), DimenUtils.dp2px(21))
        (selectedIcon.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        selectedIcon.setImageResource(R.drawable.ic_share_selected)
        container.addView(colorCircle)
        container.addView(selectedIcon)

        addView(container)

        label = TextView(ctx)
        label.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // Despite the name, this value is applied as a 5dp margin on all four sides of the label.
        val padding = DimenUtils.dp2px(5)
        (label.layoutParams as LayoutParams).setMargins(padding, padding, padding, padding)
        label.textSize = 10f
        // -0x1 is 0xFFFFFFFF, which is opaque white in ARGB.
        label.setTextColor(-0x1)
        addView(label)

        InflaterUtils.gone(colorCircle)
        InflaterUtils.gone(selectedIcon)
    }

    /**
     * Builds the same view tree as the single-argument constructor, with the XML attributes passed
     * to the superclass.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        orientation = VERTICAL

        container =
            FrameLayout(ctx)
        container.layoutParams = LayoutParams(
            DimenUtils.dp2px(50),
            DimenUtils.dp2px(50)
        ).apply {
            gravity = Gravity.CENTER
        }

        imageView =
            ImageView(ctx)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(imageView)
        colorCircle = CircleColorView(ctx)
        colorCircle.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        selectedIcon = ImageView(ctx)
        selectedIcon.layoutParams = FrameLayout.LayoutParams(DimenUtils.dp2px(31), DimenUtils.dp2px(21))
        (selectedIcon.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        selectedIcon.setImageResource(R.drawable.ic_share_selected)
        container.addView(colorCircle)
        container.addView(selectedIcon)

        addView(container)

        label = TextView(ctx)


        label.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        val padding = DimenUtils.dp2px(5)
        (label.layoutParams as LayoutParams).setMargins(padding, padding, padding, padding)
        label.textSize = 10f
        label.setTextColor(-0x1)
        addView(label)

        InflaterUtils.gone(colorCircle)
        InflaterUtils.gone(selectedIcon)
    }

    /**
     * Builds the same view tree again, also passing the default style attribute to the superclass.
     */
    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(
        ctx, attrs, defStyle
    ) {
        orientation = VERTICAL
        container =
            FrameLayout(ctx)


        container.layoutParams = LayoutParams(
            DimenUtils.dp2px(50),
            DimenUtils.dp2px(50)
        ).apply {
            gravity = Gravity.CENTER
        }
        imageView =
            ImageView(ctx)

        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(imageView)
        colorCircle = CircleColorView(ctx)
        colorCircle.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        selectedIcon = ImageView(ctx)
        selectedIcon.layoutParams = FrameLayout.LayoutParams(DimenUtils.dp2px(31), DimenUtils.dp2px(21))
        (selectedIcon.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        selectedIcon.setImageResource(R.drawable.ic_share_selected)
        container.addView(colorCircle)
        container.addView(selectedIcon)

        addView(container)

        label = TextView(ctx)


        label.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        val padding = DimenUtils.dp2px(5)
        (label.layoutParams as LayoutParams).setMargins(padding, padding, padding, padding)
        label.textSize = 10f
        label.setTextColor(-0x1)
        addView(label)

        InflaterUtils.gone(colorCircle)
        InflaterUtils.gone(selectedIcon)
    }


    fun showAssetPaster(path: String?, selected: Boolean) {
        // The explicit null test after isEmpty lets Kotlin smart-cast path to a non-null String
        // for assets.open.
        if (!TextUtils.isEmpty(path) && path != null) {
            try {
                val `is` =
                    DimenUtils.getAppContext().assets.open(path)
                // use closes the asset stream even if decoding throws. An IOException is only
                // printed, and the image keeps whatever it showed before.
                val bitmap =
                    `is`.use { BitmapFactory.decodeStream(it) }
                imageView.setImageBitmap(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The label, circle colour and selection are set even when the path was empty or the asset
        // failed to open.
        label.text = "双击修改文字"
        colorCircle.setColor(DimenUtils.getColor(R.color.color_bullet_screen))
        setSelectedMotion(selected)
    }

    fun showFilePaster(path: String?, index: Int, selected: Boolean) {
        // A null or empty path keeps the previous image. BitmapFactory.decodeFile returns null for
        // an unreadable file, and that null clears the image.
        if (!TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path))
        }
        // The index is zero-based, so index 0 shows the prefix followed by 1 and index 2 the
        // prefix followed by 3.
        label.text = "贴纸" + (index + 1)
        colorCircle.setColor(DimenUtils.getColor(R.color.color_bullet_screen))
        setSelectedMotion(selected)
    }

    /**
     * The add tile is always forced to unselected, and its circle colour is left unchanged.
     */
    fun setAddPasterInfo(@DrawableRes drawableId: Int) {
        imageView.setImageResource(drawableId)
        label.text = "添加"
        setSelectedMotion(false)
    }


    /**
     * Glide loads the icon asynchronously, so the image may appear after this returns. The
     * selection state is not touched here.
     */
    fun setMotionInfo(motionBean: MotionBean) {
        this.motionBean = motionBean
        Glide.with(context)
            .asDrawable()
            .load(motionBean.icon)
            .into(imageView)
        colorCircle.setColor(DimenUtils.getColor(motionBean.colorRes))
        label.text = motionBean.name
    }

    /**
     * The circle and icon always change together, so the highlight and the marker never disagree.
     */
    fun setSelectedMotion(selected: Boolean) {
        if (selected) {
            InflaterUtils.visible(colorCircle)
            InflaterUtils.visible(selectedIcon)
        } else {
            InflaterUtils.gone(colorCircle)
            InflaterUtils.gone(selectedIcon)
        }
    }
}
