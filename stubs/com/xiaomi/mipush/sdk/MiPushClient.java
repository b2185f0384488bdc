/*
 * Stand-in for the Xiaomi push client (not served by a registry; there is no push service here).
 * Registration is recorded locally and nothing is ever pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sAppId;
    private static String sUserAccount;
    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        sUserAccount = userAccount;
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        sUserAccount = null;
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        sAlias = null;
    }

    public static void clearNotification(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
