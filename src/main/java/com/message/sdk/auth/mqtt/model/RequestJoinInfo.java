/*
 * Builds, in the constructor, the sendJoin signal for one device of the peer and caches it for
 * getMessage. The envelope asks for a response and carries seq, the call id and the identities of
 * sender and receiver. The nested content repeats the call id and identities, with mode_voip and
 * the current timestamp. No push block is added.
 */
package com.message.sdk.auth.mqtt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJoinInfo extends BaseRequestInfo {

    private int needResponse = 1;
    private String message;

    public RequestJoinInfo(String callId, int seq, String toUser, String toDevice) {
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
            JSONObject content = new JSONObject();
            content.put("appCode", getAppCode());
            content.put("callId", callId);
            content.put("createTime", System.currentTimeMillis());
            content.put("fromUserName", getUsername());
            content.put("fromUUID", getClientId());
            content.put("mode", "mode_voip");
            content.put("signal", "sendJoin");
            content.put("toUserName", toUser);
            jsonObject.put("content", content);
        } catch (JSONException e) {
        }
        // The JSON is serialized once here, so every getMessage call returns the same text,
        // createTime included.
        message = jsonObject.toString();
    }

    public String getMessage() {
        return message;
    }
}
