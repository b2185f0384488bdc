// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (no Alipay client or service can be reached here).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/**
 * Alipay sign-in (authorisation). It can't be done here, so every request ends as the user
 * cancelling it: resultStatus "6001" and no auth code.
 */
public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.cancelled();
    }
}
