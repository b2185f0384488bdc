/*
 * Holds an incoming call's signalling fields read from one JSON object, including its media type,
 * and exposes them through getters only.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;
import com.message.sdk.voip.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfo {
    private String callId;
    private String fromUserName;
    private String fromUUID;
    private String mode;
    private MediaType callType;
    private String appCode;
    private String toUserName;
    // 毫秒数时间戳
    private long createTime;

    /**
     * Strings are read with an empty-string fallback and createTime with 0L; if any read or the
     * callType conversion throws, no CallInfo is built.
     */
    public CallInfo(JSONObject jsonObject) throws JSONException {
        callId = JSONUtils.getString(jsonObject, "callId", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        // The callType text from JSONUtils, with empty text as its fallback, is passed straight to
        // MediaType.valueOf, whereas ConfInfo converts the same key with MediaType.str2Type.
        callType = MediaType.valueOf(JSONUtils.getString(jsonObject, "callType", ""));
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        createTime = JSONUtils.getLong(jsonObject, "createTime", 0L);
    }

    public String getCallId() {
        return callId;
    }

    public String getfromUserName() {
        return fromUserName;
    }

    public String getFromUUID() {
        return fromUUID;
    }

    public String getMode() {
        return mode;
    }

    public MediaType getCallType() {
        return callType;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getToUserName() {
        return toUserName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
