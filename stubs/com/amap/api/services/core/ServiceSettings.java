// Stand-in for AMap search SDK com.amap.api.services.core.ServiceSettings: the privacy calls only record the flags.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyContains;
    private static boolean privacyShow;
    private static boolean privacyAgree;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public static boolean isPrivacyShown() {
        return privacyContains && privacyShow;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgree;
    }
}
