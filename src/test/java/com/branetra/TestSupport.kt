package com.branetra

import okhttp3.OkHttpClient
import java.io.IOException

/**
 * Runs block with every request of the Kotlin screens' ApiClient failing, as with no network: an
 * interceptor that throws is put first in its OkHttp client's (read-only) interceptor list, then
 * taken out again.
 */
fun <T> offline(block: () -> T): T {
    val client = network.ApiClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    val wrapped = Class.forName("java.util.Collections\$UnmodifiableCollection").getDeclaredField("c")
    @Suppress("UNCHECKED_CAST")
    val interceptors = unsafe.getObject(client.interceptors, unsafe.objectFieldOffset(wrapped)) as MutableList<okhttp3.Interceptor>
    val fail = okhttp3.Interceptor { throw IOException("offline") }
    interceptors.add(0, fail)
    try {
        return block()
    } finally {
        interceptors.remove(fail)
    }
}

/**
 * ComposeUi.waitFor for screens with lazy lists: marks a's views for a new layout before each look
 * (ComposeUi.nodes measures them), as a list's newly loaded items are only placed by one. forceLayout,
 * not requestLayout: a traversal that a test ends before would leave its sync barrier in the main
 * queue, holding up every later coroutine resumed on Dispatchers.Main.
 */
fun waitShown(a: android.app.Activity, what: () -> Boolean) {
    fun force(v: android.view.View) {
        v.forceLayout()
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) force(v.getChildAt(i))
    }
    repeat(150) {
        force(a.window.decorView)
        if (what()) return
        ComposeUi.settle()
    }
    org.junit.Assert.assertTrue("timed out on " + ComposeUi.texts(a), what())
}
