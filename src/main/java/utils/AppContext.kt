/*
 * Exposes the application context and TelephonyManager held by LinkApplication as top-level
 * functions.
 */
package utils

import android.content.Context
import android.telephony.TelephonyManager
import com.message.sdk.LinkApplication

/**
 * 应用上下文（应用类 LinkApplication 的，onCreate 之后可用）
 */
fun appContext(): Context = LinkApplication.getContext()

/**
 * Another name for appContext.
 */
fun getAppContext(): Context = appContext()

/** 电话管理器 */
fun telephonyManager(): TelephonyManager = LinkApplication.getTelephonyManager()
