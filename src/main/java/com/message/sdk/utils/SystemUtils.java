/*
 * Static Android helpers: network state checks, a main-thread test, a SQL where-clause builder and
 * a manifest meta-data lookup.
 */
package com.message.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

public class SystemUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // No active network gives null, which counts as offline; a network that exists but is
        // still connecting also counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return LogUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True on the main (UI) thread.
     */
    public static boolean isMain() {
        // myLooper() is null on a thread that never prepared a Looper, so this is false there.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Builds a where clause with one placeholder per column, for example {a, b} gives "a =? and b =?".
     */
    public static String getSelection(String[] columns) {
        // Column names go into the text as given and only values use placeholders; an empty array
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" and ");
            }
            sb.append(columns[i]).append(" =?");
        }
        return sb.toString();
    }

    /**
     * Reads an application meta-data value from the manifest; null when it is absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            // String.valueOf turns non-string meta-data into text, so an integer 5 in the manifest
            // comes back as "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
