/*
 * Parses an ICE candidate signalling message into WebRTC IceCandidate objects plus the routing
 * fields that name the call, sender and receiver. Each element of the candidate array is itself
 * JSON text that is parsed a second time before the candidate is built. Setters let callers
 * overwrite any field after parsing.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class CandidateInfo {
    private String signal;
    private String callId;
    private String fromUserName;
    private String fromUUID;
    private String mode;
    private String toUserName;
    private String appCode;
    // 毫秒数时间戳
    private long createTime;
    private List<IceCandidate> candidates;

    public CandidateInfo(JSONObject jsonObject) throws JSONException {
        signal = JSONUtils.getString(jsonObject, "signal", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");

        // candidates stays null when the array is absent and becomes an empty list when it is
        // present but empty.
        JSONArray candidateJson = JSONUtils.getJSONArray(jsonObject, "candidate");
        if (candidateJson != null) {
            candidates = new ArrayList<>();
            for (int i = 0; i < candidateJson.length(); i++) {
                // Each element must be a string holding JSON text; the three keys below are read
                // with plain org.json getters, so a missing id, label or candidate, or a
                // non-integer label, throws JSONException and aborts the whole constructor.
                String candidatei = candidateJson.getString(i);
                JSONObject candidateObj = new JSONObject(candidatei);
                String id = candidateObj.getString("id");
                int label = candidateObj.getInt("label");
                String candidateStr = candidateObj.getString("candidate");
                // The arguments map to IceCandidate's sdpMid, sdpMLineIndex and sdp, so label must
                // be the media line index.
                IceCandidate candidate = new IceCandidate(id, label, candidateStr);
                candidates.add(candidate);
            }
        }

        // These two are read after the candidate loop, so a failure there throws before appCode
        // and createTime are set; since the constructor throws, no partly filled object is
        // returned.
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

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<IceCandidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<IceCandidate> candidates) {
        this.candidates = candidates;
    }
}
