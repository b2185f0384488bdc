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

    public static void init(Context context) {
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
        }
    }

    public static BoxStore get() {
        return boxStore;
    }
}
