package ch

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager

/**
 * 应用上下文：当前进程的 Application（应用类 onCreate 之前也可取到）
 */
fun appContext(): Context = application

fun getAppContext(): Context = appContext()

/** 电话管理器 */
fun telephonyManager(): TelephonyManager =
    appContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

private val application: Application by lazy {
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
