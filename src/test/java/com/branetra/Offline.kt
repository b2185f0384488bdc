package com.branetra

import okhttp3.OkHttpClient
import java.io.IOException

/**
 * Runs block with every request of the Kotlin screens' ApiClient failing, as with no network:
 * its OkHttp client is swapped for one that throws, then put back.
 */
fun <T> offline(block: () -> T): T {
    val field = network.ApiClient::class.java.getDeclaredField("client")
    val unsafeField = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
    val unsafe = unsafeField.get(null) as sun.misc.Unsafe
    val base = unsafe.staticFieldBase(field)
    val offset = unsafe.staticFieldOffset(field)
    val online = unsafe.getObject(base, offset)
    unsafe.putObject(base, offset, OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build())
    try {
        return block()
    } finally {
        unsafe.putObject(base, offset, online)
    }
}
