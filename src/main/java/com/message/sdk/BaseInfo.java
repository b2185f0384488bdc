package com.message.sdk;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsed server replies. Like BaseResponse, "status" 200 means success, and on a
 * failure "result" holds the error message.
 */
public class BaseInfo {
    protected JSONObject json;
    private boolean success;
    private String msg;
    private int code;

    public BaseInfo(String json) throws JSONException {
        this.json = new JSONObject(json);
        code = JSONUtils.getInt(this.json, "status", -1);
        success = code == 200;
        if (!success) {
            msg = JSONUtils.getString(this.json, "result", "");
        }
    }

    public BaseInfo(boolean success, String msg, int code) {
        this.success = success;
        this.msg = msg;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
