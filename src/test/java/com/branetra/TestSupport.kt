package com.branetra

import okhttp3.OkHttpClient
import java.io.IOException

/**
 * Runs block with every request of the Kotlin screens' ApiClient failing, as with no network: its
 * OkHttp client is sent through a proxy on a closed port (the proxy selector is part of the address
 * that pooled connections are matched on, so none is reused), then gets its own selector back.
 */
fun <T> offline(block: () -> T): T {
    val client = network.ApiClient::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    val offset = unsafe.objectFieldOffset(OkHttpClient::class.java.getDeclaredField("proxySelector"))
    val online = unsafe.getObject(client, offset)
    unsafe.putObject(client, offset, object : java.net.ProxySelector() {
        override fun select(uri: java.net.URI?) = listOf(java.net.Proxy(java.net.Proxy.Type.HTTP, java.net.InetSocketAddress("127.0.0.1", 1)))
        override fun connectFailed(uri: java.net.URI?, sa: java.net.SocketAddress?, ioe: IOException?) {}
    })
    try {
        return block()
    } finally {
        unsafe.putObject(client, offset, online)
    }
}

/**
 * ComposeUi.waitFor for screens with lazy lists: asks a's window for a layout pass before each
 * look, as the list's newly loaded items are only placed by one.
 */
fun waitShown(a: android.app.Activity, what: () -> Boolean) {
    repeat(60) {
        if (what()) return
        a.window.decorView.requestLayout()
        ComposeUi.settle()
    }
    org.junit.Assert.assertTrue("timed out", what())
}
