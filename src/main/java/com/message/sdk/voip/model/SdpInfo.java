/*
 * Holds an SDP signalling message read from one JSON object: the signal kind, call and routing
 * fields, the raw SDP text, app code and creation time. Unlike CandidateInfo, the SDP is kept as a
 * plain string and not turned into a WebRTC object, and every field has a setter so callers can
 * change it after parsing.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdpInfo {
    private String signal;
    private String callId;
    private String fromUserName;
    private String fromUUID;
    private String mode;
    private String toUserName;
    private String sdp;
    private String appCode;
    // 毫秒数时间戳
    private long createTime;

    /**
     * Each key is read independently through JSONUtils, so the order of these reads does not
     * affect the result.
     */
    public SdpInfo(JSONObject jsonObject) throws JSONException {
        signal = JSONUtils.getString(jsonObject, "signal", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        // The SDP body is kept verbatim as one string; its fallback is empty text.
        sdp = JSONUtils.getString(jsonObject, "sdp", "");
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        createTime = JSONUtils.getLong(jsonObject, "createTime", 0L);
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getfromUserName() {
        return fromUserName;
    }

    public void setfromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUUID() {
        return fromUUID;
    }

    public void setFromUUID(String fromUUID) {
        this.fromUUID = fromUUID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Setters replace single fields without checks, so a changed callId or signal is not validated
     * against the other fields.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
