/*
 * Parses the server reply to starting a conference: callId from the root object, and from result
 * the conference id and the SIP server's address, SIP port and WebSocket port.
 */
package com.message.sdk.voip.model;

import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfResponse extends BaseResponse {
    private String ip;
    private int sipPort;
    private int wssPort;
    private String confId;
    private String callId;
    public ConfResponse(String data) throws JSONException {
        super(data);
        // On a failed response every field keeps its Java default, null for strings and 0 for
        // ports, because parsing stops here.
        if (!super.success()) {
            return;
        }
        callId = JSONUtils.getString(jsonObject, "callId", "");
        JSONObject result = JSONUtils.getJSONObject(jsonObject, "result");
        confId = JSONUtils.getString(result, "confId", "");
        // Here SIPServer sits directly under result, whereas ConfInfo reads it from serverAndPort.
        JSONObject sipServer = JSONUtils.getJSONObject(result, "SIPServer");
        ip = JSONUtils.getString(sipServer, "ip", "");
        sipPort = JSONUtils.getInt(sipServer, "port", 0);
        wssPort = JSONUtils.getInt(sipServer, "w_port", 0);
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

    public String getConfId() {
        return confId;
    }

    public String getCallId() {
        return callId;
    }
}
