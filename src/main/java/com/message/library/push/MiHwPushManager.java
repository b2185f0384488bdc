package com.message.library.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.push.HmsMessaging;
import com.message.sdk.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push targeting for the current user: Xiaomi push gets a user account and an alias, Huawei push
 * gets the user as a subscribed topic (tag). The Huawei tags set are remembered so clearTags can
 * remove them.
 */
public class MiHwPushManager {
    private static final String TAG = MiHwPushManager.class.getSimpleName();
    private static final String SP_NAME = "message_push";
    private static final String SP_KEY_TAGS = "hw_tags";

    public static void setUserAccount(Context context, String userAccount) {
        LogUtil.print(TAG, "setUserAccount:" + userAccount);
        MiPushClient.setUserAccount(context, userAccount, null);
    }

    public static void unSetUserAccount(Context context, String userAccount) {
        LogUtil.print(TAG, "unSetUserAccount:" + userAccount);
        MiPushClient.unsetUserAccount(context, userAccount, null);
    }

    public static void setAlias(Context context, String alias) {
        LogUtil.print(TAG, "setAlias:" + alias);
        MiPushClient.setAlias(context, alias, null);
    }

    public static void unSetAlias(Context context, String alias) {
        LogUtil.print(TAG, "unSetAlias:" + alias);
        MiPushClient.unsetAlias(context, alias, null);
    }

    /**
     * Huawei: the user tag and the device alias both become topics.
     */
    public static void setTag(Context context, String tag, String alias) {
        LogUtil.print(TAG, "setTag:" + tag + ", alias:" + alias);
        HmsMessaging messaging = HmsMessaging.getInstance(context);
        messaging.subscribe(tag);
        messaging.subscribe(alias);
        getSP(context).edit().putString(SP_KEY_TAGS, tag + "\n" + alias).apply();
    }

    public static void clearTags(Context context) {
        String tags = getSP(context).getString(SP_KEY_TAGS, "");
        HmsMessaging messaging = HmsMessaging.getInstance(context);
        for (String tag : tags.split("\n")) {
            if (!tag.isEmpty()) {
                messaging.unsubscribe(tag);
            }
        }
        getSP(context).edit().remove(SP_KEY_TAGS).apply();
    }

    private static SharedPreferences getSP(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
