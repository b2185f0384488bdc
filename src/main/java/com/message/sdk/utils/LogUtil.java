/*
 * Debug logging switched on and off by a process-wide static flag. When the flag is on, each
 * message or throwable goes to Android's log under one fixed tag, at warning or info level as a
 * second flag selects, and the same text is also passed to LogService. Tags are padded to 20
 * characters so the columns line up, and every line carries the current thread's id under the
 * label pid. Both flags are plain statics with no synchronization. A separate helper reports the
 * type of the active network.
 */
package com.message.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class LogUtil {
    /**
     * Off by default, so nothing is logged until setDebug(true) is called.
     */
    private static boolean debug = false;
    /**
     * When true, output goes through Log.w instead of Log.i.
     */
    private static boolean warningLevel = false;
    private static final String TAG = "message";

    public static boolean isDebug() {
        return debug;
    }

    /**
     * This overload leaves the warning-level flag unchanged.
     */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void setDebug(boolean debug, boolean w) {
        LogUtil.debug = debug;
        LogUtil.warningLevel = w;
    }

    public static void print(String tag, String message) {
        if (debug) {
            if (tag == null) {
                tag = "";
            }

            // pad the tag to 20 characters
            if (tag.length() < 20) {
                // For example, the 3-character tag "Net" gets 17 spaces and becomes 20 characters
                // long. Tags of 20 characters or more are left as they are.
                int padding = 20 - tag.length();
                for (int i = 0; i < padding; ++i) {
                    tag += " ";
                }
            }

            // This is the thread id, even though it is printed under the label pid.
            long pid = Thread.currentThread().getId();
            if (LogUtil.warningLevel) {
                Log.w(TAG, "\tpid:" + pid + "\t" + tag + "\t" + message);
            } else {
                Log.i(TAG, "\tpid:" + pid + "\t" + tag + "\t" + message);
            }

            // The copy passed to LogService uses three spaces instead of a tab after the id and
            // ends with a newline.
            LogService.getInstance().write("pid:" + pid + "   " + tag + "\t" + message + "\n");
        }
    }

    /**
     * Logs the message and the throwable as two separate entries, each padded and gated on its
     * own.
     */
    public static void print(String tag, String message, Throwable tr) {
        print(tag, message);
        print(tag, tr);
    }

    public static void print(String tag, Throwable tr) {
        if (debug) {
            if (tag == null) {
                tag = "";
            }

            // pad the tag to 20 characters
            if (tag.length() < 20) {
                int padding = 20 - tag.length();
                for (int i = 0; i < padding; ++i) {
                    tag += " ";
                }
            }

            StringBuffer sb = new StringBuffer();
            // Stack frames are joined with carriage returns and tabs, so the whole trace goes out
            // as one log entry.
            sb.append("\r\t" + tr.getClass().getCanonicalName() + ":" + tr.getMessage());

            StackTraceElement[] elements = tr.getStackTrace();
            int count = elements.length;

            int index;
            for (index = 0; index < count; ++index) {
                StackTraceElement element = elements[index];
                sb.append("\r\tat " + element.toString());
            }

            // The "cause by:" label is appended even when there is no cause. For a cause, only its
            // stack frames are added, not its class or message.
            sb.append("\rcause by:");
            Throwable cause = tr.getCause();
            if (cause != null) {
                elements = cause.getStackTrace();
                count = elements.length;

                for (index = 0; index < count; ++index) {
                    StackTraceElement causeElement = elements[index];
                    sb.append("\r\t" + causeElement.toString());
                }
            }

            long pid = Thread.currentThread().getId();
            if (LogUtil.warningLevel) {
                Log.w(TAG, "\tpid:" + pid + "\t" + tag + "\t" + sb.toString());
            } else {
                Log.i(TAG, "\tpid:" + pid + "\t" + tag + "\t" + sb.toString());
            }

            LogService.getInstance().write("pid:" + pid + "   " + tag + "\t" + sb.toString() + "\n");
        }
    }

    /**
     * 获取网络状态，返回ConnectivityManager的常量
     *
     * @param context
     * @return -1 为无网络
     */
    public static int getNetworkType(Context context) {
        // Context must not be null. The result is the active network's type constant from
        // ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        } else {
            // Both a missing active network and one that is not connected give -1.
            return -1;
        }
    }
}
