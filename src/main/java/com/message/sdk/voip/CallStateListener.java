/*
 * Callbacks the call layer reports to the app: hangup with a reason, conference and media updates,
 * an incoming call with its media type, and dial success or failure.
 */
package com.message.sdk.voip;

import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;

public interface CallStateListener {

    void onHangUp(String callId,int reason);
    void updateConfUI(ConfUpdate confUpdate);
    void onMediaChanged(UpdateInfo info);
    void onIncomingCall(String callId, String userId,MediaType mediaType);
    void onDialConnected(String callId);
    void onDialFailed(String callId, int error);
}
