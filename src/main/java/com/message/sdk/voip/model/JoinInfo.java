/*
 * Holds the fields of a join message read from one JSON object: call id, sender name and uuid,
 * mode, app code, receiver and creation time, exposed through getters only.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinInfo {
    private String callId;
    private String fromUserName;
    private String fromUUID;
    private String mode;
    private String appCode;
    private String toUserName;
    // 毫秒数时间戳
    private long createTime;

    /**
     * Strings fall back to empty text and createTime to 0L; a JSONException from any read stops
     * construction.
     */
    public JoinInfo(JSONObject jsonObject) throws JSONException {
        callId = JSONUtils.getString(jsonObject, "callId", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        // A createTime of 0 can come from the fallback, so it does not prove the message carried a
        // time.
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
