// Stand-in for the Tencent QQ SDK com.tencent.tauth.Tencent (not served by a registry; there is no QQ client here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ sign-in and share with no QQ client to hand them to: every request reports an error
 * (on the main thread, as the SDK does), there is never a session, and results carry nothing.
 */
public class Tencent {

    /** The SDK's code for "QQ is not installed". */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    /** The user's consent to the SDK's privacy terms; nothing is collected here either way. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public boolean isSessionValid() {
        return false;
    }

    /** With no session there is no open id or token either. */
    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    /** There is no session to end. */
    public void logout(Context context) {
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        reportUnavailable(listener, "sign-in");
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "share");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener, "Qzone share");
    }

    /** No QQ screen was ever started, so no result is ours. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void reportUnavailable(final IUiListener listener, final String what) {
        if (listener == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not available", "QQ " + what + " is not available on this device"));
            }
        });
    }
}
