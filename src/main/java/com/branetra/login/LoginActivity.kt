/*
 * Opens the verification-code login activity. Android requires FLAG_ACTIVITY_NEW_TASK when an
 * activity is started from a non-Activity context such as the application, so the flag is added
 * only then. @JvmStatic lets Java call both methods on the object directly.
 */
package com.branetra.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvanix.tower.activity.CodeLoginActivity

/**
 * 登录页：Kotlin 端的登录就是 Java 端的验证码登录（CodeLoginActivity），同一份登录会话
 */
object LoginActivity {

    @JvmStatic
    fun start(context: Context) {
        val intent = Intent(context, CodeLoginActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startLogin(context: Context) = start(context)
}
