package com.dalvanix.tower.tools;

import android.util.Log;

/**
 * App logger. Tags are padded to a fixed width of 20 characters and everything goes to logcat
 * under the one tag "tower".
 */
public class MyLog {
    private static final String TAG = "tower";

    public static void i(String tag, String msg) {
        if (tag == null) tag = "";
        // pad the tag to a fixed width of 20 characters
        StringBuilder sb = new StringBuilder(tag);
        while (sb.length() < 20) {
            sb.append(' ');
        }
        Log.i(TAG, "\tpid:" + Thread.currentThread().getId() + "\t" + sb + "\t" + msg);
    }

    public static void i(String msg) {
        i("", msg);
    }
}
