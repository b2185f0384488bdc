/*
 * Builds, in the constructor, an in-call status signal to one device of the peer and caches the
 * JSON for getMessage. The envelope sets needResponse 0, while the join and bye requests set 1.
 * The content carries the signal name passed in, the current timestamp and incallStatus. No push
 * block is added.
 */
package com.message.sdk.auth.mqtt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestIncallInfo extends BaseRequestInfo{
    private int needResponse = 0;
    private String message;

    /**
     * isSuccess true gives incallStatus success, and false gives failure. The signal name comes
     * from the caller; RequestUtils.inCall passes sendIncall.
     */
    public RequestIncallInfo(String callId, int seq, String toUser, String toDevice, String sendIncall, boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("needResponse", needResponse);
            jsonObject.put("seq", seq);
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("callId", callId);
            jsonObject.put("frU", getUsername());
            jsonObject.put("frD", getClientId());
            jsonObject.put("toU", toUser);
            // toD is put without a check, so a null toDevice leaves the key out.
            jsonObject.put("toD", toDevice);
            JSONObject contentJson = new JSONObject();
            contentJson.put("signal", sendIncall);
            contentJson.put("callId", callId);
            contentJson.put("fromUserName", getUsername());
            contentJson.put("fromUUID", getClientId());
            contentJson.put("mode", "mode_voip");
            contentJson.put("toUserName", toUser);
            contentJson.put("appCode", getAppCode());
            contentJson.put("createTime", System.currentTimeMillis());
            contentJson.put("incallStatus", isSuccess ? "success" : "failure");
            jsonObject.put("content", contentJson);
        } catch (JSONException e) {
        }
        message = jsonObject.toString();
    }

    public String getMessage() {
        return message;
    }
}
