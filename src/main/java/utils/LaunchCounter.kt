/*
 * Counts app launches in the session preferences file, adding one only on the first get() of each
 * process.
 */
package utils

import android.content.Context

/**
 * 启动次数：每个进程第一次读取时加一并保存，所以本次启动已计入（至少为 1）
 */
object LaunchCounter {

    private const val KEY = "launch_count"

    /**
     * Lazy runs once per process, so a first install reads 0 and stores and returns 1; apply()
     * saves in the background while the new value is returned at once.
     */
    private val count: Int by lazy {
        val prefs = appContext().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE)
        val value = prefs.getInt(KEY, 0) + 1
        prefs.edit().putInt(KEY, value).apply()
        value
    }

    fun get(): Int = count
}
