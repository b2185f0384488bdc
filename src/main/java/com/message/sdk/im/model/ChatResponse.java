/*
 * Reads the server's reply to a sent chat message. On success, the result object replaces json and
 * its id is taken; id stays null when result or its id key is absent.
 */
package com.message.sdk.im.model;

import com.message.sdk.BaseInfo;
import com.message.sdk.utils.JSONUtils;

import org.json.JSONException;

/**
 * 发送聊天消息后服务器返回的响应对象
 */
public class ChatResponse extends BaseInfo {
    public String id;

    public ChatResponse(String json) throws JSONException {
        super(json);
        if (isSuccess()) {
            this.json = JSONUtils.getJSONObject(this.json, "result");
            if (this.json != null) {
                this.id = this.json.optString("id", null);
            }
        }
    }
}
