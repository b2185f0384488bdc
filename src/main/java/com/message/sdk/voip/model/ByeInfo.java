/*
 * Holds the fields of a bye message taken from one JSON object; each field is read once in the
 * constructor through JSONUtils, and only getters are exposed.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ByeInfo {
    // 毫秒数时间戳
    private long createTime;
    /**
     * Read with 0 as the fallback passed to JSONUtils, so a zero here does not tell a sent 0 apart
     * from a missing key.
     */
    private int endReason;
    private String toUserName;
    private String appCode;
    private String fromUUID;
    private String fromUserName;
    private String callId;
    private String mode;

    /**
     * Every string field is read with an empty-string fallback and createTime with 0L, so callers
     * compare against those values.
     */
    public ByeInfo(JSONObject jsonObject) throws JSONException {
        createTime = JSONUtils.getLong(jsonObject, "createTime", 0L);
        endReason = JSONUtils.getInt(jsonObject, "endReason", 0);
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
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

    public int getEndReason() {
        return endReason;
    }
}
