/*
 * One-to-one location message that holds longitude, latitude and address as strings. When parsed
 * from JSON, the values come from the nested content.location object. When saved, the three values
 * are written back as a JSON object string into the CONTENT column, which keeps the stored shape
 * close to the received one.
 */
package com.message.sdk.im.model;

import android.content.ContentValues;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLocationInfo extends BaseChatUserInfo {
    public String longitude;
    public String latitude;
    public String address;

    public ChatLocationInfo() {
        super();
        this.longitude = "";
        this.latitude = "";
        this.address = "";
    }

    public ChatLocationInfo(String from, String to, String longitude, String latitude, String address) {
        super(from, to);
        this.msgType = MsgType.location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public ChatLocationInfo(JSONObject json) throws JSONException {
        super(json);
        if (contentJSON == null) {
            return;
        }
        // If content.location is missing, the three fields stay null, because only the no-argument
        // constructor sets them to empty strings.
        JSONObject locationJSON = JSONUtils.getJSONObject(contentJSON, "location");
        if (locationJSON != null) {
            this.longitude = JSONUtils.getString(locationJSON, "longitude", "");
            this.latitude = JSONUtils.getString(locationJSON, "latitude", "");
            this.address = JSONUtils.getString(locationJSON, "address", "");
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = getBaseContentValues();
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("address", address);
            values.put(ChatInfoColumns.CONTENT, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            values.put(ChatInfoColumns.CONTENT, "");
        }
        return values;
    }
}
