/*
 * Holds the parameters of an outgoing call and renders them as JSON on demand. toString builds a
 * new payload each time. It has an envelope addressed to the peer user, a content object with the
 * sendCall signal, call type and current timestamp, and a push block with a call sound, a badge
 * and a payload about the caller. Because createTime is read on each call, two renderings of the
 * same object can differ.
 */
package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallInfo extends BaseRequestInfo{

    private String callId;
    private String toUser;
    private String nickname;
    private String callType;
    public RequestCallInfo(String callId, String nickname, String toUser, String callType) {
        this.callId = callId;
        this.nickname = nickname;
        this.toUser = toUser;
        this.callType = callType;
    }

    /**
     * Unlike the bye, join and in-call models, this envelope has no needResponse key and no toD
     * key.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("frU", getUsername());
            jsonObject.put("callId", callId);
            jsonObject.put("frD", getClientId());
            jsonObject.put("toU", toUser);

            JSONObject contentJson = new JSONObject();
            contentJson.put("callId", callId);
            contentJson.put("fromUserName", getUsername());
            contentJson.put("fromUUID", getClientId());
            contentJson.put("signal", "sendCall");
            contentJson.put("mode", "mode_voip");
            contentJson.put("callType", callType);
            contentJson.put("appCode", getAppCode());
            contentJson.put("toUserName", toUser);
            contentJson.put("createTime", System.currentTimeMillis());
            jsonObject.put("content", contentJson);

            JSONObject pushJsonObject = new JSONObject();
            pushJsonObject.put("title", getPushTitle());
            String body;
            String pushBodyStart = LinkApplication.getInstance().getString("voip_push_body_start");
            String pushBodyEnd = LinkApplication.getInstance().getString("voip_push_body_end");
            // A null or empty nickname falls back to the own user name in the body. For example,
            // nickname "" gives start + username + end.
            if (TextUtils.isEmpty(nickname)) {
                body = pushBodyStart + getUsername() + pushBodyEnd;
            } else {
                body = pushBodyStart + nickname + pushBodyEnd;
            }
            pushJsonObject.put("body", body);
            pushJsonObject.put("sound", "call");
            pushJsonObject.put("badge", 1);
            pushJsonObject.put("type", "call");
            JSONObject payloadJson = new JSONObject();
            // The payload nickname is the raw argument even when the body fell back. A null value
            // makes JSONObject.put drop the key.
            payloadJson.put("nickname", nickname);
            payloadJson.put("sender", "message");
            payloadJson.put("callType", callType);
            pushJsonObject.put("payload", payloadJson);
            jsonObject.put("push", pushJsonObject);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
