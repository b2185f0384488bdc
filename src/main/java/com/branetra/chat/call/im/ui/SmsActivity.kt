package com.branetra.chat.call.im.ui

import android.content.Context
import com.branetra.map.User
import com.dalvanix.tower.tools.IMUtils

/**
 * The Kotlin screens' way into a one-to-one chat with user: the chat screen of the build
 * (IMUtils.ToSmsActivity, as the Java screens open it).
 */
object SmsActivity {
    fun start(context: Context, user: User) {
        IMUtils.ToSmsActivity(context, user.id.toString(), user.nickname)
    }

    fun startChat(context: Context, user: User) = start(context, user)
}
