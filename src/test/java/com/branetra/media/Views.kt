/*
 * Reads and taps view-based screens by walking every shown window that belongs to an activity.
 * roots collects the activity's decor view and then the other shown windows of the same activity,
 * such as dialogs. texts and tap first run layout on each root so that isShown reflects a real
 * layout pass. tap searches the windows in reverse order, then settles pending work through the
 * Compose helper.
 */
package com.branetra.media

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.branetra.ComposeUi.settle

/** Reads and taps view-based screens (and their dialogs) under Robolectric, laid out at 480x800. */
object Views {
    private fun layout(root: View) {
        // Both specs are EXACTLY, so every root gets the same 480x800 size no matter what it asks
        // for.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
    }

    /**
     * Pre-order depth-first walk: the view itself first, then each child subtree in index order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The shown window roots: the activity's, then its dialogs'. */
    private fun roots(a: Activity): List<View> {
        // WindowManagerGlobal is read through reflection to reach its private mRoots list; getView
        // is then called on each entry to get the root view of every attached window.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mRoots").let { f ->
            f.isAccessible = true
            (f.get(global) as List<Any>).map { it.javaClass.getMethod("getView").invoke(it) as View }
        }
        // Unwraps ContextWrapper layers until it reaches an Activity; it returns null when the
        // chain ends first.
        fun owner(v: View): Activity? {
            var c = v.context
            while (c is android.content.ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
        // The activity's own decor view is always first. The identity check keeps it from being
        // listed twice, and hidden windows or windows of other activities are dropped.
        return listOf(a.window.decorView) + views.filter { it !== a.window.decorView && owner(it) === a && it.isShown }
    }

    fun texts(a: Activity): List<String> = roots(a).flatMap { root ->
        layout(root)
        all(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    /** Taps the shown TextView holding text (or starting with it). */
    fun tap(a: Activity, text: String) {
        roots(a).forEach(::layout)
        // The windows are reversed so that the one added last, usually a dialog, wins when the
        // same text also appears below it. startsWith lets a caller pass only a prefix of the
        // text.
        val view = roots(a).asReversed().flatMap { all(it) }.first { it is TextView && it.isShown && it.text.toString().startsWith(text) }
        view.performClick()
        settle()
    }

    fun type(a: Activity, hint: String, value: String) {
        // Sets the text directly, with no key events, on the first EditText whose hint equals the
        // given hint exactly; it does not check whether the field is shown.
        roots(a).flatMap { all(it) }.first { it is android.widget.EditText && it.hint?.toString() == hint }.let { (it as TextView).text = value }
    }
}
