/*
 * Callbacks for a call's outcome, each keyed by its call id.
 */
package com.message.sdk.voip;

public interface CallListener {
    //呼叫失败
    void callFailed(String callId, int reason);
    //接通
    void connected(String callId);
    //断开
    void onHangup(String callId, int reason);
}
