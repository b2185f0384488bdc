/*
 * Stand-in for Huawei HMS Push (com.huawei.hms:push, not served by a registry; there is no push
 * service here). Topic subscriptions are only kept in memory and nothing is ever pushed.
 */
package com.huawei.hms.push;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HmsMessaging {
    private static HmsMessaging sInstance;
    private final Set<String> mTopics = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized HmsMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HmsMessaging();
        }
        return sInstance;
    }

    public void subscribe(String topic) {
        mTopics.add(topic);
    }

    public void unsubscribe(String topic) {
        mTopics.remove(topic);
    }
}
