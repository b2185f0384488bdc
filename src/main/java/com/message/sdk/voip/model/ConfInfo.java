/*
 * Parses one conference's description: topic, ids, media type, the sender and host, the SIP server
 * address with its SIP and WebSocket ports, and the member list mapping user names to device
 * uuids.
 */
package com.message.sdk.voip.model;

import android.text.TextUtils;

import com.message.sdk.utils.JSONUtils;
import com.message.sdk.voip.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfInfo {
    private String topic;
    private String confId;
    private String callId;
    private MediaType mediaType;
    private String from;
    private String ip;
    private int sipPort;
    private int wssPort;
    private String compere;
    private Map<String, String> members;

    public ConfInfo(JSONObject jsonObject) throws JSONException {
        topic = JSONUtils.getString(jsonObject, "topic", "");
        confId = JSONUtils.getString(jsonObject, "confId", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        String type = JSONUtils.getString(jsonObject, "callType", "");
        // Unlike CallInfo, the media type here is converted with MediaType.str2Type.
        mediaType = MediaType.str2Type(type);
        from = JSONUtils.getString(jsonObject, "from", "");
        String compere = JSONUtils.getString(jsonObject, "sponsor", "");
        // The host falls back to the sender when sponsor is empty, e.g. from u1 with no sponsor
        // gives compere u1.
        this.compere = TextUtils.isEmpty(compere) ? from : compere;

        // The SIP server sits two levels down, at serverAndPort.SIPServer, unlike ConfResponse
        // where it sits under result.
        JSONObject serverPort = JSONUtils.getJSONObject(jsonObject, "serverAndPort");
        JSONObject sipServer = JSONUtils.getJSONObject(serverPort, "SIPServer");
        ip = JSONUtils.getString(sipServer, "ip", "");
        sipPort = JSONUtils.getInt(sipServer, "port", 0);

        // The WebSocket port comes from w_port of the same SIPServer object as ip and port.
        wssPort = JSONUtils.getInt(sipServer, "w_port", 0);

        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "conventioneer");
        // With no conventioneer entries members stays null rather than empty.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        members = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject deviceJson = jsonArray.getJSONObject(i);
            String userName = JSONUtils.getString(deviceJson, "username", "");
            String uuid = JSONUtils.getString(deviceJson, "uuid", "");
            // Empty user names are kept here, unlike in ConfAddMember, and a repeated name keeps
            // the uuid of its last entry.
            members.put(userName, uuid);
        }
    }

    public String getConfId() {
        return confId;
    }

    public String getCallId() {
        return callId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getFrom() {
        return from;
    }

    public String getIp() {
        return ip;
    }

    public int getSipPort() {
        return sipPort;
    }

    public int getWssPort() {
        return wssPort;
    }

    public Map<String, String> getMembers() {
        return members;
    }

    public String getTopic() {
        return topic;
    }

    public String getCompere() {
        return compere;
    }
}
