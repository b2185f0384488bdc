/*
 * Writes app log lines through android.util.Log under one fixed tag; Tagged writes under a tag the
 * caller gives.
 */
package logger

import android.util.Log

/**
 * 日志（android.util.Log）
 */
object AppLogger {

    private const val TAG = "TowerX"

    @JvmStatic
    @JvmOverloads
    fun log(message: String, detail: Any? = null) {
        // A null detail also matches Throwable?, so log("x") writes just the message. Any detail
        // that is not a throwable is appended to the message as text.
        if (detail is Throwable?) Log.d(TAG, message, detail) else Log.d(TAG, "$message $detail")
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun exception(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.toString(), throwable)
    }

    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    @JvmStatic
    fun withTag(tag: String) = Tagged(tag)

    /** 带标签的日志；log 有参数时按 String.format 格式化 */
    class Tagged(private val tag: String) {
        fun log(message: String?, vararg args: Any?) {
            // Formatting happens only when args are passed, so a message without args may contain
            // % freely. A null message is written as "null".
            Log.d(tag, if (args.isEmpty()) message.toString() else String.format(message.toString(), *args))
        }

        fun info(message: String) {
            Log.i(tag, message)
        }

        fun e(message: String) {
            Log.e(tag, message)
        }
    }
}
