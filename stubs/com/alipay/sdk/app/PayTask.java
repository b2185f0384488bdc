// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (no Alipay client or service can be reached here).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string with Alipay. No payment can be made here, so every payment ends as the
 * user cancelling it in Alipay: resultStatus "6001", nothing paid.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The result map the SDK answers: resultStatus, result and memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cancelled();
    }

    static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
