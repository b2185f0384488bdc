/*
 * Gives a stable id per install: the first call reads it from preferences or creates and saves it,
 * and later calls return the cached field.
 */
package com.message.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * One UUID per installation, made on first use and kept in the "message_uuid" preferences.
 */
public class UUIDUtils {
    private static UUIDUtils instance;
    private static final String SP_NAME = "message_uuid";
    private static final String SP_KEY_UUID = "uuid";
    private String uuid;

    public static synchronized UUIDUtils getInstance() {
        if (instance == null)
            instance = new UUIDUtils();
        return instance;
    }

    private UUIDUtils() {
    }

    /**
     * Synchronized so two first calls cannot each create and save a different id.
     */
    public synchronized String getUUID(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        uuid = sp.getString(SP_KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID with its four dashes removed, leaving 32 hex characters; commit()
            // writes it before returning.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(SP_KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
