/*
 * Builds, in the constructor, the hang-up signal for a call and caches it for getMessage. An outer
 * envelope addresses the peer by user and optional device and asks for a response. A nested
 * content object carries the sendBye signal, the end reason and a timestamp. When needBody is
 * true, a push block is added that reuses the same content object as its payload.
 */
package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.LinkApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestByeInfo extends BaseRequestInfo{

    private int needResponse = 1;
    private String message;
    public RequestByeInfo(String callId, String nickname, int seq, String toUser, String toDevice, int endReason, boolean needBody) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("needResponse", needResponse);
            jsonObject.put("seq", seq);
            jsonObject.put("callId", callId);
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("frU", getUsername());
            jsonObject.put("frD", getClientId());
            jsonObject.put("toU", toUser);
            // toD is sent only for a non-empty toDevice, so null or empty leaves the envelope with
            // no device key.
            if (!TextUtils.isEmpty(toDevice)) {
                jsonObject.put("toD", toDevice);
            }
            JSONObject contentJson = new JSONObject();
            contentJson.put("signal", "sendBye");
            contentJson.put("callId", callId);
            contentJson.put("fromUserName", getUsername());
            contentJson.put("fromUUID", getClientId());
            contentJson.put("mode", "mode_voip");
            contentJson.put("appCode", getAppCode());
            contentJson.put("toUserName", toUser);
            contentJson.put("endReason", endReason);
            // createTime is the local clock at construction, in milliseconds since the epoch.
            contentJson.put("createTime", System.currentTimeMillis());

            jsonObject.put("content", contentJson);
            if (needBody) {
                JSONObject pushJsonObject = new JSONObject();
                pushJsonObject.put("title", getPushTitle());
                // The push body is the localized start text, then the nickname passed in, then the
                // localized end text.
                String body = LinkApplication.getInstance().getString("voip_bye_push_body_start") + nickname + LinkApplication.getInstance().getString("voip_bye_push_body_end");
                pushJsonObject.put("body", body);
                pushJsonObject.put("sound", "default");
                // The same contentJson object is nested here, so the signal details appear twice
                // in the serialized message.
                pushJsonObject.put("payload", contentJson);
                pushJsonObject.put("cleanPreBadge", 1);
                pushJsonObject.put("badge", 1);
                jsonObject.put("push", pushJsonObject);
            }
        } catch (JSONException e) {
        }
        message = jsonObject.toString();
    }

    public String getMessage() {
        return message;
    }
}
