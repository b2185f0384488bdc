/*
 * Holds one device of a user as listed in a call reply: its type, uuid and online flag.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String type;
    private String clientId;
    private int onLine;
    public DeviceInfo(JSONObject jsonObject) throws JSONException {
        type = JSONUtils.getString(jsonObject, "type", "");
        // The client id is read from the uuid key.
        clientId = JSONUtils.getString(jsonObject, "uuid", "");
        onLine = JSONUtils.getInt(jsonObject, "online", 0);
    }

    public String getType() {
        return type;
    }

    public String getClientId() {
        return clientId;
    }

    public int getOnLine() {
        return onLine;
    }

    public boolean isOnLine(){
        // Only the value 1 counts as online; the fallback 0 and any other value count as offline.
        return onLine == 1;
    }
}
