/*
 * Holds the sender, conference id and end reason of a conference reject message, read once from
 * one JSON object into fields exposed only through getters.
 */
package com.message.sdk.voip.model;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfRejectInfo {
    private String fromUserName;
    private String fromUUID;
    private String confId;
    private int endReason;

    public ConfRejectInfo(JSONObject jsonObject) throws JSONException {
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        confId = JSONUtils.getString(jsonObject, "confId", "");
        // The fallback for endReason is -1, not the 0 that ByeInfo uses, so callers check for -1
        // here.
        endReason = JSONUtils.getInt(jsonObject, "endReason", -1);
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUUID() {
        return fromUUID;
    }

    public String getConfId() {
        return confId;
    }

    public int getEndReason() {
        return endReason;
    }
}
