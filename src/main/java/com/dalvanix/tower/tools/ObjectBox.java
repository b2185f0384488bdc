package com.dalvanix.tower.tools;

import android.content.Context;

import com.dalvanix.tower.bean.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * Holds the app's one ObjectBox store (player cache, chat messages, sessions, groups, search
 * history and list caches). MyApplication opens it once at start.
 */
public class ObjectBox {
    private static BoxStore boxStore;

    /**
     * ObjectBox's JVM library is served for Linux x86_64 only: on other machines the store can't
     * open, which is logged, and get() stays null.
     */
    public static void init(Context context) {
        if (boxStore == null) {
            try {
                boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
            } catch (LinkageError e) {
                MyLog.i("ObjectBox", "store can't open on this machine: " + e);
            }
        }
    }

    public static BoxStore get() {
        return boxStore;
    }
}
