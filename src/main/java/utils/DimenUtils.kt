/*
 * Converts dp to px, reads colors and strings, and shows short toasts, all through the application
 * context. Most of the top-level functions and the Toasts object are alternative names that
 * delegate to DimenUtils.
 */
package utils

import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * 尺寸、资源与提示工具
 */
object DimenUtils {

    /** dp 转 px */
    fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), appContext().resources.displayMetrics
    ).toInt()

    fun dp2px(value: Int): Int = dp(value)

    fun dpToPx(value: Int): Int = dp(value)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(appContext(), id)

    fun getString(@StringRes id: Int): String = appContext().getString(id)

    fun getAppContext() = appContext()

    fun showToast(message: CharSequence?) {
        // A null message shows an empty toast rather than throwing.
        Toast.makeText(appContext(), message ?: "", Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: CharSequence?) = showToast(message)

    fun toast(message: CharSequence?) = showToast(message)
}

/** dp 转 px */
val Int.dp: Int get() = DimenUtils.dp(this)

fun dpToPx(value: Int): Int = DimenUtils.dp(value)

fun resColor(@ColorRes id: Int): Int = DimenUtils.getColor(id)

fun color(@ColorRes id: Int): Int = DimenUtils.getColor(id)

fun resString(@StringRes id: Int): String = DimenUtils.getString(id)

/**
 * On the JVM this would clash with CharSequence.toast() below, since both compile to a static
 * toast(CharSequence) in this file's class, so it is renamed.
 */
@JvmName("toastOf")
fun toast(message: CharSequence?) = DimenUtils.showToast(message)

fun CharSequence.toast() = DimenUtils.showToast(this)

/**
 * As a static method this has the same signature as showToast(message) below, hence the different
 * JVM name.
 */
@JvmName("showToastOf")
fun CharSequence?.showToast() = DimenUtils.showToast(this)

fun showToast(message: CharSequence?) = DimenUtils.showToast(message)

fun showToast(@StringRes id: Int) = DimenUtils.showToast(DimenUtils.getString(id))

/** px 转 dp */
fun pxToDp(px: Int): Int = (px / appContext().resources.displayMetrics.density + 0.5f).toInt()

fun screenWidth(): Int = ScreenUtils.getScreenWidth()

object Toasts {
    fun show(message: CharSequence?) = DimenUtils.showToast(message)
}

/** 记下异常（不抛出） */
fun handleException(e: Throwable) = logger.AppLogger.exception(e)

fun logException(e: Throwable) = logger.AppLogger.exception(e)
