/*
 * Holds view helpers: inflater lookup, visibility changes, status-bar padding for toolbars,
 * full-screen toggling and RecyclerView item spacing. The InflaterUtils object and many top-level
 * functions are alternative names that delegate to a few extensions: show or visible, gone,
 * invisible, fitStatusBar and addItemSpace. fitStatusBar marks each view with a tag, so repeated
 * calls under any of its names pad a view only once.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.branetra.R

/**
 * 布局加载与视图显示工具
 */
object InflaterUtils {

    fun initInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    /**
     * Java callers see these object methods under their showOf, hideOf, goneOf and setupToolbarOf
     * names.
     */
    @JvmName("showOf")
fun show(view: View) = view.show()

    @JvmName("hideOf")
fun hide(view: View) = view.hide()

    @JvmName("goneOf")
fun gone(view: View) = view.gone()

    fun visible(view: View) = view.visible()

    @JvmName("setupToolbarOf")
fun setupToolbar(toolbar: View) = toolbar.fitStatusBar()

    fun initToolbar(toolbar: View) = toolbar.fitStatusBar()

    fun adjustToolbar(toolbar: View) = toolbar.fitStatusBar()

    fun addStatusBarPadding(toolbar: View) = toolbar.fitStatusBar()

    fun showToolbar(toolbar: View) = toolbar.visible()

    fun hideToolbar(toolbar: View) = toolbar.gone()

    /** 全屏：隐藏标题栏和系统栏 */
    fun setFullScreen(toolbar: View) {
        toolbar.gone()
        // FLAG_FULLSCREEN hides the status bar of the window. If no Activity can be found from the
        // view's context, only the toolbar is hidden.
        toolbar.activity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** 退出全屏 */
    fun exitFullScreen(toolbar: View) {
        toolbar.visible()
        toolbar.activity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Every call adds one more decoration, and the offsets of all decorations are summed, so
     * calling it twice doubles the spacing.
     */
    fun addItemSpacing(recyclerView: RecyclerView, left: Int, right: Int, top: Int, bottom: Int) =
        recyclerView.addItemSpace(left, right, top, bottom)

    fun addSpacing(recyclerView: RecyclerView, left: Int, right: Int, top: Int, bottom: Int) =
        recyclerView.addItemSpace(left, right, top, bottom)

    fun setupRecyclerSpacing(recyclerView: RecyclerView, left: Int, right: Int, top: Int, bottom: Int) =
        recyclerView.addItemSpace(left, right, top, bottom)
}

fun Context.initInflater(): LayoutInflater = LayoutInflater.from(this)

fun View.show() { visibility = View.VISIBLE }

fun View.visible() { visibility = View.VISIBLE }

fun View.showView() { visibility = View.VISIBLE }

/**
 * Hide sets GONE, so the view also gives up its layout space; invisible() keeps the space.
 */
fun View.hide() { visibility = View.GONE }

fun View.hideView() { visibility = View.GONE }

fun View.gone() { visibility = View.GONE }

fun View.goneView() { visibility = View.GONE }

fun View.invisible() { visibility = View.INVISIBLE }

fun View.enable() { isEnabled = true }

/**
 * View.show() and this function would both compile to a static show(View) in this file's class, so
 * it is renamed; the same holds for the hide, gone, invisible and setupToolbar pairs.
 */
@JvmName("showOf")
fun show(view: View) = view.show()

@JvmName("hideOf")
fun hide(view: View) = view.hide()

@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("invisibleOf")
fun invisible(view: View) = view.invisible()

/** 内容延伸到状态栏下时，给标题栏让出状态栏高度（只加一次） */
fun View.fitStatusBar() {
    // The tag keyed by R.id.status_bar_fitted records that the view is already padded, so later
    // calls under any of the alias names do not add the height again.
    if (getTag(R.id.status_bar_fitted) == true) return
    setTag(R.id.status_bar_fitted, true)
    val top = statusBarHeight()
    // Only a fixed positive height grows. MATCH_PARENT and WRAP_CONTENT are negative and stay as
    // they are, and a wrap-content view grows from the extra padding anyway. Reassigning
    // layoutParams requests a new layout.
    layoutParams?.let { if (it.height > 0) it.height += top; layoutParams = it }
    // The status bar height is added to the existing top padding, so padding the view already had
    // is kept.
    setPadding(paddingLeft, paddingTop + top, paddingRight, paddingBottom)
}

fun View.setupToolbar() = fitStatusBar()

@JvmName("setupToolbarOf")
fun setupToolbar(toolbar: View) = toolbar.fitStatusBar()

/** 列表项间距（dp）：左、右、上、下 */
fun RecyclerView.addItemSpace(left: Int, right: Int, top: Int, bottom: Int) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The four values are dp converted on every call, and each item, including those at
            // the list's edges, gets the same offsets.
            outRect.set(left.dp, top.dp, right.dp, bottom.dp)
        }
    })
}

/**
 * Unwraps the context chain until it reaches an Activity. It returns null when there is none, for
 * example with the application context.
 */
private fun View.activity(): Activity? {
    var c = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

fun RecyclerView.addItemSpacing(left: Int, right: Int, top: Int, bottom: Int) = addItemSpace(left, right, top, bottom)

fun RecyclerView.applySpacing(left: Int, right: Int, top: Int, bottom: Int) = addItemSpace(left, right, top, bottom)

fun RecyclerView.applyContentPaddings(left: Int, right: Int, top: Int, bottom: Int) = addItemSpace(left, right, top, bottom)

fun View.addStatusBarPadding() = fitStatusBar()

fun View.applyTopInsets() = fitStatusBar()

fun adjustStatusBarPadding(view: View) = view.fitStatusBar()
