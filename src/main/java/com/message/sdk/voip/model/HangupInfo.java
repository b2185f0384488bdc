/*
 * Records a hang-up for a call, either built locally from a call id and optional alert code or
 * parsed from a message; every constructor stamps receiveTime with the local clock.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;
import com.message.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HangupInfo {
    public String callId;
    public static final int ALERT_MSG_ID_END_CALL = 1;
    public static final int ALERT_MSG_ID_CALL_CANCEL = 2;
    public static final int ALERT_MSG_ID_REJECT = 3;
    public static final int ALERT_MSG_ID_SYSTEM_CALL = 4;//系统来电


    /**
     * Stays -1 when only a call id is given, while the JSON constructor falls back to 0, so -1
     * marks a locally made record.
     */
    public int alertMsgId = -1;
    public String fromUserName;
    public HangupInfo(String calledId) {
        callId = calledId;
        receiveTime = System.currentTimeMillis();
    }

    public HangupInfo(String calledId ,int alertMsgId) {
        callId = calledId;
        this.alertMsgId = alertMsgId;
        receiveTime = System.currentTimeMillis();
    }


    public long receiveTime;
    public HangupInfo(JSONObject jsonObject) throws JSONException {
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        alertMsgId = JSONUtils.getInt(jsonObject, "alertMsg", 0);
        // Code 4 is only logged; it is stored like any other code.
        if (alertMsgId == ALERT_MSG_ID_SYSTEM_CALL) {
            LogUtil.print("HangupInfo", alertMsgId + ":系统来电挂断");
        }

        receiveTime = System.currentTimeMillis();
    }
}
