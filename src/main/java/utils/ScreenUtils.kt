/*
 * Reads screen metrics from the application context's resources; the status bar and action bar
 * heights fall back to fixed dp values when the system does not supply them, and StatusBarUtils
 * and the top-level function both delegate to getStatusBarHeight.
 */
package utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * 屏幕尺寸
 */
object ScreenUtils {

    fun getScreenWidth(): Int = appContext().resources.displayMetrics.widthPixels

    /** 状态栏高度，取不到时按 24dp 计 */
    fun getStatusBarHeight(): Int {
        val res = appContext().resources
        // getIdentifier returns 0 when the system dimen is missing, which selects the fallback.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else DimenUtils.dp(24)
    }

    /** 标题栏高度，取不到时按 56dp 计 */
    fun getActionBarHeight(): Int {
        val value = TypedValue()
        val theme: Resources.Theme = appContext().theme
        return if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            // The attribute resolves to a complex dimension, converted to pixels with the display
            // metrics.
            TypedValue.complexToDimensionPixelSize(value.data, appContext().resources.displayMetrics)
        else DimenUtils.dp(56)
    }
}

object StatusBarUtils {
    fun statusBarHeight(): Int = ScreenUtils.getStatusBarHeight()
}

fun statusBarHeight(): Int = ScreenUtils.getStatusBarHeight()
