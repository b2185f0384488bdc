/*
 * Wraps one SharedPreferences file, tower_sp, behind a singleton that is created lazily. Each put
 * opens its own editor and applies it, so every write is a separate commit. Each get returns a
 * fixed default when the key is missing: "", 0, 0f or false.
 */
package com.dalvanix.tower.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvanix.tower.base.MyApplication;

/**
 * The app's one preference file. It holds the login session (token, me_id, me_head, me_phone,
 * me_data, user_info, user_id, lastUserId), the unread counters (message_count, comment, remind,
 * follow, collect, praise), the location (cityCode, latitude, longitude), zfbUserId, channel and
 * status_h.
 */
public class SPUtils {
    /**
     * A different name would open a different, empty file, and the values already saved would no
     * longer be found.
     */
    private static final String FILE_NAME = "tower_sp";
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps threads that arrive together from creating two instances.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(MyApplication.getContext());
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once, so a read right after sees the new value;
        // the disk write happens later in the background.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        // A key must be read with the type it was written with, because reading an int key through
        // getString throws ClassCastException.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public String getString(String key) {
        // A missing key comes back as "" rather than null, which is why callers test it with
        // TextUtils.isEmpty.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
