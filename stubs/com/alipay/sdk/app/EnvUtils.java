// Stand-in for the Alipay SDK's com.alipay.sdk.app.EnvUtils (no Alipay service can be reached here).
package com.alipay.sdk.app;

/** Picks Alipay's live or sandbox service; there is neither here, so the choice changes nothing. */
public class EnvUtils {
    public enum EnvEnum {
        SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
