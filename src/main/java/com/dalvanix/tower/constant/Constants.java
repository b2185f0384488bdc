package com.dalvanix.tower.constant;

import android.content.Context;

import com.message.sdk.LinkApplication;

/**
 * App-wide constants. MAIN_URL is the backend's base address, ending in "/"; REST paths go under
 * MAIN_URL + "app". It comes from a setting, in this order: the system property "tower.main_url",
 * then the string resource "main_url".
 */
public class Constants {
    public static final String MAIN_URL = readMainUrl();

    private static String readMainUrl() {
        String url = System.getProperty("tower.main_url");
        if (url == null || url.isEmpty()) {
            Context context = LinkApplication.getContext();
            if (context != null) {
                int id = context.getResources().getIdentifier("main_url", "string", context.getPackageName());
                if (id > 0) {
                    url = context.getString(id);
                }
            }
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("backend address not set: system property tower.main_url or string main_url");
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
