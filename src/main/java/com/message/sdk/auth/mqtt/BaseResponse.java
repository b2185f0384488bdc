/*
 * Wraps one JSON reply message: it parses msgId, status code and msgType from the text, and keeps
 * the error text only for failed replies. The other constructors build a response directly from a
 * code and optional message.
 */
package com.message.sdk.auth.mqtt;

import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    private String msgType;
    private String msgId;
    private int code;
    private String errorMsg;

    protected JSONObject jsonObject;

    public BaseResponse() {

    }

    public BaseResponse(int code) {
        this.code = code;
    }

    public BaseResponse(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    /**
     * Missing keys fall back to defaults, so a reply without "status" gets code -1 and counts as a
     * failure. Text that is not valid JSON throws JSONException.
     */
    public BaseResponse(String message) throws JSONException {
        jsonObject = new JSONObject(message);
        msgId = JSONUtils.getString(jsonObject, "msgId", "");
        code = JSONUtils.getInt(jsonObject, "status", -1);
        msgType = JSONUtils.getString(jsonObject, "msgType", "");
        // "result" is read as the error text only when the status is not 200; for example, a
        // status of 431 stores its result text in errorMsg.
        if (!success()) {
            errorMsg = JSONUtils.getString(jsonObject, "result", "");
        }
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Returns the same field as getCode.
     */
    public int getStatus() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsgType() {
        return msgType;
    }

    public boolean success() {
        return code == 200;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
