/*
 * Builds, once in the constructor, the JSON that registers this device. It holds a one-letter type
 * chosen by vendor checks, needResponse 1, and the app code, user name and client id from the base
 * class, plus an optional cleanClinetId. getMessage returns that cached string, and getType
 * returns the chosen letter.
 */
package com.message.sdk.auth.mqtt.model;

import android.text.TextUtils;

import com.message.sdk.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceInfo extends BaseRequestInfo{

    private String type;
    private String message;

    public RegisterDeviceInfo(String cleanClinetId) {
        // The checks run in order, so isHuawei wins over isXiaoMi. Any device matching neither
        // gets a.
        if (DeviceUtils.isHuawei()) {
            type = "h";
        } else if (DeviceUtils.isXiaoMi()) {
            type = "x";
        } else {
            type = "a";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", getMsgId());
            jsonObject.put("needResponse", 1);
            jsonObject.put("appCode", getAppCode());
            jsonObject.put("username", getUsername());
            jsonObject.put("type", type);
            jsonObject.put("uuid", getClientId());
            // When cleanClinetId is null or empty, the key is left out entirely rather than sent
            // blank.
            if (!TextUtils.isEmpty(cleanClinetId)) {
                jsonObject.put("cleanClinetId", cleanClinetId);
            }
        } catch (JSONException e) {
        }
        message = jsonObject.toString();
    }



    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
