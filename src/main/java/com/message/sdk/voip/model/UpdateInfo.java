/*
 * Holds the fields of a call update parsed once from a JSON object. The constructor fills every
 * field and the getters only read them, so an instance does not change after construction. The
 * update type text becomes a RequestUpdate.UpdateType, and unknown text maps to none.
 */
package com.message.sdk.voip.model;

import com.message.sdk.auth.mqtt.model.RequestUpdate;
import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

    private String appCode;
    private String callId;
    private long createTime;
    private String fromUUID;
    private String fromUserName;
    private String mode;
    private String toUserName;
    private int ordinal;
    private RequestUpdate.UpdateType updateType;

    /**
     * Each value is read through JSONUtils with a default passed next to its key: "" for text, and
     * 0 for createTime and ordinal.
     */
    public UpdateInfo(JSONObject jsonObject) throws JSONException {
        appCode = JSONUtils.getString(jsonObject, "appCode", "");
        callId = JSONUtils.getString(jsonObject, "callId", "");
        createTime = JSONUtils.getLong(jsonObject, "createTime", 0L);
        fromUUID = JSONUtils.getString(jsonObject, "fromUUID", "");
        fromUserName = JSONUtils.getString(jsonObject, "fromUserName", "");
        mode = JSONUtils.getString(jsonObject, "mode", "");
        toUserName = JSONUtils.getString(jsonObject, "toUserName", "");
        ordinal = JSONUtils.getInt(jsonObject, "ordinal", 0);
        String updateTypeText = JSONUtils.getString(jsonObject, "updateType", "");
        try {
            // Enum.valueOf matches only an exact, case-sensitive constant name.
            updateType = RequestUpdate.UpdateType.valueOf(updateTypeText);
        } catch (IllegalArgumentException e) {
            // Text that names no constant, including "", lands here, so an absent or unknown type
            // becomes none instead of failing construction.
            updateType = RequestUpdate.UpdateType.none;
        }
    }

    public String getAppCode() {
        return appCode;
    }

    public String getCallId() {
        return callId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUUID() {
        return fromUUID;
    }

    public String getMode() {
        return mode;
    }

    public String getToUserName() {
        return toUserName;
    }

    public RequestUpdate.UpdateType getUpdateType() {
        return updateType;
    }

    public int getOrdinal() {
        // Holds the ordinal key read from the JSON, defaulting to 0, and is separate from
        // updateType's own enum ordinal.
        return ordinal;
    }
}
