/* Stand-in for the Xiaomi push SDK's Logger (not served by a registry): keeps the logger it is given. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
        logger.setTag("mipush");
    }

    public static void enablePushFileLog(Context context) {
        if (sLogger != null) {
            sLogger.log("push file log enabled (stand-in: no push service here)");
        }
    }
}
