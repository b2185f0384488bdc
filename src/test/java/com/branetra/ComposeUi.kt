package com.branetra

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads and taps a Compose screen under Robolectric through its semantics tree, laid out at 480x800. */
object ComposeUi {
    /** Idles the main looper around a short wall-clock wait, for requests on IO threads. */
    fun settle(millis: Long = 100) {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        Thread.sleep(millis)
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    /** Real time passes (the record button's timer) and the main looper's clock follows it */
    fun pass(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && !until()) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
    }

    fun waitFor(what: () -> Boolean) {
        repeat(150) { if (what()) return; settle() }
        assertTrue("timed out", what())
    }

    /** The semantics tree, after a new layout of every view: a lazy list places newly loaded items only in one. */
    fun nodes(a: Activity): List<SemanticsNode> {
        val decor = a.window.decorView
        fun force(v: android.view.View) {
            v.forceLayout()
            if (v is ViewGroup) for (i in 0 until v.childCount) force(v.getChildAt(i))
        }
        force(decor)
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        val root = (a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView).getChildAt(0) as RootForTest
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    fun texts(a: Activity) = nodes(a).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the nearest clickable node holding text. */
    fun tap(a: Activity, text: String) {
        var node: SemanticsNode? = nodes(a).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types value into the index-th text field. */
    fun type(a: Activity, index: Int, value: String) {
        nodes(a).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /** The class of the next screen started, past intents without a component (permission requests). */
    fun nextStarted(): String? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next = app.nextStartedActivity
        while (next != null && next.component == null) next = app.nextStartedActivity
        return next?.component?.className
    }

    /**
     * Compose runs effects and frames on one dispatcher of the main thread (AndroidUiDispatcher.Main)
     * that outlives a Robolectric test, but the main looper's queue does not: a dispatch scheduled when
     * the last test ended is dropped while the dispatcher still counts it as pending, and then never
     * schedules again. Clears that state and the Choreographer's last frame time (the clock restarts).
     */
    fun freshUiDispatcher(kick: Boolean = true) {
        val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]
            as androidx.compose.ui.platform.AndroidUiDispatcher
        for (field in dispatcher.javaClass.declaredFields) {
            if (field.type == java.lang.Boolean.TYPE && field.name.startsWith("scheduled")) {
                field.isAccessible = true
                field.setBoolean(dispatcher, false)
            }
        }
        for (choreographer in listOf(dispatcher.choreographer, android.view.Choreographer.getInstance())) {
            val last = android.view.Choreographer::class.java.getDeclaredField("mLastFrameTimeNanos")
            last.isAccessible = true
            last.setLong(choreographer, 0L)
        }
        if (kick) dispatcher.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable { })
    }

    /** After a test: runs what is due and leaves the dispatcher clean for the next test class. */
    fun leaveUiClean() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        freshUiDispatcher(kick = false)
    }
}

/** Calls the backend replacement as the logged-in user (SPUtils' token); returns the reply's data. */
fun backend(method: String, path: String, form: Map<String, String> = emptyMap()): Any? {
    val body = if (method == "GET") null else okhttp3.FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
    val request = okhttp3.Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
        .header("token", com.dalvanix.tower.tools.SPUtils.getInstance().getString("token")).method(method, body).build()
    okhttp3.OkHttpClient().newCall(request).execute().use { return org.json.JSONObject(it.body!!.string()).opt("data") }
}
