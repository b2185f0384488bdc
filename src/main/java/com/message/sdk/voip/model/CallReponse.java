/*
 * Parses the server reply to placing a call: the callId from the root object, and from result the
 * TURN relay address and credentials plus the callee's devices, each wrapped in a DeviceInfo.
 * Nothing beyond the base fields is read when success() is false, so every field then stays null.
 */
package com.message.sdk.voip.model;

import android.text.TextUtils;

import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallReponse extends BaseResponse {
    private String callId;
    private String t_ip;
    private String t_user;
    private String t_pwd;
    private List<DeviceInfo> deviceInfos;
    public CallReponse(String data) throws JSONException {
        super(data);
        if (!super.success()) {
            return;
        }
        callId = JSONUtils.getString(jsonObject, "callId", "");
        JSONObject result = JSONUtils.getJSONObject(jsonObject, "result");
        String ip = JSONUtils.getString(result, "t_ip", "");
        if (!TextUtils.isEmpty(ip)) {
            // The bare host is turned into a TURN URI on port 6478, e.g. a t_ip of h becomes
            // turn:h:6478; an empty t_ip leaves the field null rather than empty.
            t_ip = "turn:" + ip + ":6478";
        }
        t_user = JSONUtils.getString(result, "t_user", "");
        t_pwd = JSONUtils.getString(result, "t_pwd", "");

        JSONArray jsonArray = JSONUtils.getJSONArray(result, "devices");
        if (jsonArray != null) {
            deviceInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject deviceJson = jsonArray.getJSONObject(i);
                deviceInfos.add(new DeviceInfo(deviceJson));
            }
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getT_ip() {
        return t_ip;
    }

    public String getT_user() {
        return t_user;
    }

    public String getT_pwd() {
        return t_pwd;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }
}
