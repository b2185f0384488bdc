/*
 * Holds a join result message read from one JSON object: the same call and routing fields as
 * JoinInfo plus a join status and the uuid of the device that joined.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinResInfo {
    private String callId;
    private String fromUserName;
    private String fromUUID;
    private String mode;
    private String appCode;
    private String toUserName;
    // 毫秒数时间戳
    private long createTime;
    private int joinStatus;
    private String joinedUUID;

    public JoinResInfo(JSONObject jsonObject) throws JSONException {
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        createTime = JSONUtils.getLong(jsonObject, "createTime", 0L);
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        // joinStatus falls back to 1, unlike the 0 or -1 fallbacks used for other ints in this
        // package, so a missing status reads the same as a sent 1.
        joinStatus = JSONUtils.getInt(jsonObject, "joinStatus", 1);
        // joinedUUID is a separate key from fromUUID and is not checked against it.
        joinedUUID = JSONUtils.getString(jsonObject, "joinedUUID", "");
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

    public int getJoinStatus() {
        return joinStatus;
    }

    public String getJoinedUUID() {
        return joinedUUID;
    }
}
